/*
 * Shows the main menu as an implicit list and turns each selection or the exit command into a
 * midlet call. An optional first entry can be inserted or removed at runtime, and commandAction
 * shifts indices to match.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class MainMenu extends List implements CommandListener {

    /**
     * Static, so every MainMenu instance shares it; it must reflect whether this list holds the
     * inserted entry at index 0.
     */
    private static boolean extraItemShown = false;
    private AchieveMidlet midlet;
    private Command exitCommand;
    /**
     * Set to 0 after the first new-game pick, so later picks call CanvasNewGame instead of
     * MenuListNewGame.
     */
    private static int firstRun = 1;

    public MainMenu(AchieveMidlet midlet) {

        super("Zeka K\u00fcp\u00fc", List.IMPLICIT);
        this.midlet = midlet;

        append("Başla", null);
        append("Daha Fazlası", null);
        

        exitCommand = new Command("\u00c7\u0131k\u0131\u015f", Command.EXIT, 1);

        addCommand(exitCommand);
        this.setCommandListener(this);
    }

    /**
     * Does nothing when the requested state already holds, so repeated calls never insert or
     * delete twice.
     */
    public final void setExtraItemVisible(boolean visible) {
        if (visible && !extraItemShown) {
            extraItemShown = true;
            insert(0, "dddddd", null);
        } else if (!visible && extraItemShown) {
            extraItemShown = false;
            delete(0);
        }
    }

    public final void commandAction(Command c, Displayable s) {
        if (c == List.SELECT_COMMAND) {
            int index = getSelectedIndex();
            if (index != -1) {
                // Without the extra first item, the remaining entries map one slot further
                if (!extraItemShown) {
                    index++;
                }
                // Example: with the extra entry hidden, the first item gives 0, raised to 1, so
                // the new-game branch runs; shown, 0 continues.
                switch (index) {
                    case 0:
                        midlet.MenuListContinue();
                        return;
                    case 1:
                        if (firstRun == 1) {
                            midlet.MenuListNewGame();
                            firstRun = 0;
                        } else {
                            midlet.CanvasNewGame();
                        }
                        return;

                    case 2:
                        midlet.dahafazla();

                        return;

                    default:
                        return;
                }
            }

        } else if (c.getCommandType() == Command.EXIT) {
            midlet.MenuListQuit();
        }
    }
}
