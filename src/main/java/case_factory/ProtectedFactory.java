/*
 * Dagger Factory whose get builds a new SecureRandomBytes each call and runs it through Dagger's
 * provides null check.
 */
package case_factory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import final_service.SecureRandomBytes;

public final class ProtectedFactory implements Factory {

    public final CaseModule module;

    public ProtectedFactory(CaseModule module) {
        this.module = module;
    }

    @Override
    public final Object get() {
        // A fresh instance is returned each time; caching happens only in a wrapper.
        return Preconditions.checkNotNullFromProvides(new SecureRandomBytes());
    }
}
