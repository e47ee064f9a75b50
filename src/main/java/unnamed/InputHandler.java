package unnamed;

/**
 * Each method receives the target CharacterHolder together with a Dialog.
 */
public interface InputHandler {
    int measureWidth(GameApp app);

    void paint(CharacterHolder target, Dialog holder, int focused);

    void handleEvent(int keyCode, CharacterHolder target, Dialog renderer);
}
