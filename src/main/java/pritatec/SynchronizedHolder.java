/*
 * Holds a DoubleCheck-wrapped ProtectedFactory, so its provider lazily builds one
 * SecureRandomBytes and reuses it afterward.
 */
package pritatec;

import case_factory.CaseModule;
import case_factory.ProtectedFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

public final class SynchronizedHolder {

    public Provider provider;

    public SynchronizedHolder(CaseModule module) {
        this.initProvider(module);
    }

    /**
     * Calling this again replaces the provider, discarding any instance already cached.
     */
    public final void initProvider(CaseModule module) {
        this.provider = DoubleCheck.provider(new ProtectedFactory(module));
    }
}
