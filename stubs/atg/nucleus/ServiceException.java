// Stand-in for the component container's class of this name: a service failed to start.
package atg.nucleus;

/**
 * Lacks the message constructor of the container's class.
 */
public class ServiceException extends Exception {
}
