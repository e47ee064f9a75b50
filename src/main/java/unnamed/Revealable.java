/*
 * Marker interface adding no members to Displayable2; its implementers are Displayable2 items.
 */
package unnamed;

public interface Revealable extends Displayable2 {
}
