/*
 * MIDlet entry point: it hands itself to GameApp on construction and maps the lifecycle calls to
 * GameApp states 0, 1 and 2.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public class Joymaster extends MIDlet {
   public void startApp() {
      switch(GameApp.getState()) {
      case 0:
         // Falls through, so state 1 is set even when starting the first screen throws.
         try {
            GameApp.startScreen(new GameScreen2());
         } catch (Exception e) {
         }
      case 2:
      default:
         GameApp.setState(1);
      }
   }

   public void pauseApp() {
      GameApp.setState(2);
   }

   public void destroyApp(boolean unconditional) {
      GameApp.setState(0);
   }

   public Joymaster() {
      GameApp.initialize(this);
   }
}
