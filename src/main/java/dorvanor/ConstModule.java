/*
 * Declares an empty final class holding no fields or methods.
 */
package dorvanor;

public final class ConstModule {
}
