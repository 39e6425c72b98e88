/*
 * Declares an empty interface with no methods, so it imposes no contract.
 */
package final_service;

public interface ProtectedService {
}
