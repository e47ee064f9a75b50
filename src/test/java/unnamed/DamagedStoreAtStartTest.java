package unnamed;

import static org.junit.Assert.*;
import static unnamed.Emu.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * A record store that cannot be read at the start shows the save error of helpStrings, and
 * the start goes on to the menu. The emulator comes up first, so the store is damaged before the
 * MIDlet starts.
 */
public class DamagedStoreAtStartTest {
    @Test
    public void anUnreadableStoreShowsTheSaveErrorThenTheMenu() throws Exception {
        // Only the emulator starts here, so the store exists and can be damaged before the MIDlet
        // runs.
        Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320"});
        RecordStore rs = RecordStore.openRecordStore("jms", true);
        rs.addRecord(new byte[22], 0, 22);
        // The settings record says "configured" and ends there.
        rs.addRecord(new byte[] {1}, 0, 1);
        rs.closeRecordStore();
        // Starts the MIDlet through the emulator's own instance, as the command line would.
        call(get(Common.class, "instance"), "startMidlet", Joymaster.class, null);
        // The save error is a form answered with OK; the start waits for it before the menu.
        StringItem message = (StringItem) answerForm(Command.OK).get(0);
        assertEquals(GameScreen2.helpStrings[1], message.getText());
        // Loading after the error can take a while, hence the one-minute wait.
        await("the menu", () -> GameApp.currentScreen instanceof GameplayScreen, 60000);
    }
}
