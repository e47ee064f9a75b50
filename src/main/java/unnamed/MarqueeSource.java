/*
 * Marks sideways-scrolling text sources; adds no members to Displayable2.
 */
package unnamed;

public interface MarqueeSource extends Displayable2 {}
