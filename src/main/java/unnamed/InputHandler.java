/*
 * Declares a resolve callback plus key and action handlers for a target and dialog.
 */
package unnamed;

public interface InputHandler {
    int resolve(GameApp screen);

    void handleKey(CharacterHolder target, Dialog dialog, int key);

    void handleAction(int action, CharacterHolder target, Dialog dialog);
}
