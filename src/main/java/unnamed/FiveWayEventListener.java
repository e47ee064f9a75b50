package unnamed;

/**
 * A screen that takes the five-way keys and can be handed to a text label as its Character.
 */
public interface FiveWayEventListener extends Character {
}
