/*
 * Declares one accessor that returns a Character object to callers.
 */
package unnamed;

public interface CharacterHolder {
    Character getListener();
}
