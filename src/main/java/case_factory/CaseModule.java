/*
 * Declares an empty final class with no state, passed into ProtectedFactory.
 */
package case_factory;

public final class CaseModule {
}
