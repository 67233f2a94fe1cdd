/*
 * Runs the game's lifecycle: it shows a splash screen, builds the menu and game screens once on a
 * background thread, switches between them in response to menu and canvas callbacks, and keeps a
 * single best score in a record store. Startup and quit first go through VservManager, which is
 * given a table of ad settings. Until VservManager.startMainApp becomes true, startApp and
 * pauseApp do not reach the game screens. The splash screen must exist before startMainApp runs,
 * and initScreens must have run before any callback touches introScreen or playCanvas.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class AchieveMidlet extends MIDlet implements Runnable
{

	/**
	 * Set once initScreens has built the screens, so they are never built twice.
	 */
	private boolean initialized;
	private SplashScreen splashScreen;
	private MainMenu introScreen;
	private GameScreen playCanvas;
	/**
	 * Tells whether bestRecord holds a real score, so a stored score of 0 can be told apart from
	 * no score at all.
	 */
	private boolean hasRecord;
	private int bestRecord;
	/**
	 * The shared ad settings table, replaced with a fresh table each time startApp or MenuListQuit
	 * hands it to VservManager.
	 */
	static Hashtable configHashTable;
	/**
	 * Static so it survives repeated startApp calls, which stops a second VservManager being built
	 * at startup.
	 */
	static boolean isStartInstanceRunning = false;

	public void startMainApp()
	{
		Display.getDisplay(this).setCurrent(splashScreen);
	}

	public void pauseMainApp()
	{
		// Only the game canvas has state to pause, so the menus and the splash screen are left as
		// they are.
		Displayable displayable = Display.getDisplay(this).getCurrent();
		if (displayable == playCanvas)
		{
			playCanvas.pause();
		}
	}

	public void destroyApp(boolean unconditional) throws MIDletStateChangeException
	{
	}

	public void splashScreenPainted()
	{
		// Runs initScreens on a new thread rather than on the thread that reported the paint.
		new Thread(this).start();
	}

	public void run()
	{
		initScreens();
	}

	/**
	 * Synchronized together with the initialized flag, so both the background thread and
	 * splashScreenDone can call it while the screens are built exactly once. The second caller
	 * blocks until the first finishes, then skips the work.
	 */
	private synchronized void initScreens()
	{
		if (!initialized)
		{
			hasRecord = false;
			RecordStore recordStore = null;
			ByteArrayInputStream byteArrayInputStream = null;
			DataInputStream dataInputStream = null;
			try
			{
				// Opening with create set to false throws RecordStoreException when no score was
				// ever saved, which leaves hasRecord false. Record 1 is the one checkBestRecord
				// adds to an empty store.
				recordStore = RecordStore.openRecordStore("MANRecord", false);
				byte[] data = recordStore.getRecord(1);
				byteArrayInputStream = new ByteArrayInputStream(data);
				dataInputStream = new DataInputStream(byteArrayInputStream);
				bestRecord = dataInputStream.readInt();
				hasRecord = true;
			}
			catch (IOException e)
			{
			}
			catch (RecordStoreException e)
			{
			}
			finally
			{
				// The streams and the store are closed in the finally block so they are released
				// on every path; failures while closing are ignored.
				if (dataInputStream != null)
				{
					try
					{
						dataInputStream.close();
					}
					catch (IOException e)
					{
					}
				}
				if (byteArrayInputStream != null)
				{
					try
					{
						byteArrayInputStream.close();
					}
					catch (IOException e)
					{
					}
				}
				if (recordStore != null)
				{
					try
					{
						recordStore.closeRecordStore();
					}
					catch (RecordStoreException e)
					{
					}
				}
			}
			introScreen = new MainMenu(this);
			playCanvas = new GameScreen(this);
			initialized = true;
		}
	}

	public void splashScreenDone()
	{
		// Makes sure the screens exist even if the background thread has not finished, before the
		// menu is shown.
		initScreens();
		Display.getDisplay(this).setCurrent(introScreen);
	}

	public void MenuListQuit()
	{
		try
		{
			destroyApp(false);
		}
		catch (MIDletStateChangeException e)
		{
			e.printStackTrace();
		}

		/**
		 *  INTERSTITIAL AD SPECIFIC PART
		 * */
		configHashTable = new Hashtable();
		// Ad settings for the quit path. The keys are the same as in startApp, but the template
		// here is the end template.
		configHashTable.put("staticAdOnlyOnFailure", "false");
		configHashTable.put("zoneId", "YOUR_ZONE_ID");
		configHashTable.put("viewMandatory", "true");
		configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
		configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
		configHashTable.put("staticAdPosition", "0");

		configHashTable.put("staticAdTemplate", "staticAd_end.txt");
		configHashTable.put("showAds", "true");
		VservManager vservManager = new VservManager(this, configHashTable);
		/**
		 *  Make a call for static advertisement while closing the app
		 * */
		vservManager.showAtEnd();

	}

	public void MenuListContinue()
	{
		// The canvas is shown before it is resumed, and the current game state is kept.
		Display.getDisplay(this).setCurrent(playCanvas);
		playCanvas.resume();
	}

	public void MenuListNewGame()
	{
		// init resets the game before the canvas is shown. This path then calls start, while
		// CanvasNewGame calls resume instead.
		playCanvas.init();
		Display.getDisplay(this).setCurrent(playCanvas);
		playCanvas.start();
	}

	public void dahafazla()
	{
		try
		{
			platformRequest("http://moregames.example");
		}
		catch (ConnectionNotFoundException e)
		{
		}
	}

	public void IntroBack()
	{
		Display.getDisplay(this).setCurrent(introScreen);
	}

	public void CanvasNewGame()
	{
		playCanvas.init();
		Display.getDisplay(this).setCurrent(playCanvas);
		playCanvas.resume();
	}

	public int getBestRecord()
	{
		// Returns -1 when no score has been stored or loaded.
		return (hasRecord ? bestRecord : -1);
	}

	/**
	 * Accepts a score only when none is stored yet or when it is strictly higher. With a best of
	 * 120, a score of 150 is saved and true is returned, while 120 returns false. Memory is
	 * updated before the write, so true is returned even when storing fails.
	 */
	public boolean checkBestRecord(int score)
	{
		if (!hasRecord || score > bestRecord)
		{
			hasRecord = true;
			bestRecord = score;
			RecordStore recordStore = null;
			ByteArrayOutputStream byteArrayOutputStream = null;
			DataOutputStream dataOutputStream = null;
			try
			{
				recordStore = RecordStore.openRecordStore("MANRecord", true);
				byteArrayOutputStream = new ByteArrayOutputStream();
				dataOutputStream = new DataOutputStream(byteArrayOutputStream);
				dataOutputStream.writeInt(bestRecord);
				byte[] data = byteArrayOutputStream.toByteArray();
				// An empty store gets the score through addRecord, which gives it record ID 1.
				// After that, record 1 is overwritten, so the store holds one record that
				// initScreens reads back.
				if (recordStore.getNumRecords() == 0)
				{
					recordStore.addRecord(data, 0, data.length);
				}
				else
				{
					recordStore.setRecord(1, data, 0, data.length);
				}
			}
			catch (IOException e)
			{
			}
			catch (RecordStoreException e)
			{
			}
			finally
			{
				if (dataOutputStream != null)
				{
					try
					{
						dataOutputStream.close();
					}
					catch (IOException e)
					{
					}
				}
				if (byteArrayOutputStream != null)
				{
					try
					{
						byteArrayOutputStream.close();
					}
					catch (IOException e)
					{
					}
				}
				if (recordStore != null)
				{
					try
					{
						recordStore.closeRecordStore();
					}
					catch (RecordStoreException e)
					{
					}
				}
			}
			return true;
		}
		return false;
	}

	public void GameCanvasMenu()
	{
		// The extra menu item is shown when the menu is entered from a running game; restartGame
		// hides it.
		introScreen.setExtraItemVisible(true);
		Display.getDisplay(this).setCurrent(introScreen);
	}

	final void restartGame()
	{
		playCanvas.pause();

		introScreen.setExtraItemVisible(false);
		Display.getDisplay(this).setCurrent(introScreen);
	}

	public void pauseApp()
	{
		// Pauses are not forwarded to the game until VservManager.startMainApp is set.
		if (!VservManager.startMainApp)
		{
			return;
		}
		pauseMainApp();
	}

	public void constructorMainApp()
	{
		// Creates the splash screen that startMainApp shows, so this must run before startMainApp.
		initialized = false;
		hasRecord = false;
		splashScreen = new SplashScreen(this);
	}

	protected void startApp()
	{
		// Once startMainApp is set, startApp goes straight to the splash screen.
		if (VservManager.startMainApp)
		{
			startMainApp();
		}
		else
		{
			if (isStartInstanceRunning == true)
				return;
			isStartInstanceRunning = true;

			/**	
			 *  INTERSTITIAL AD SPECIFIC PART
			 * */

			configHashTable = new Hashtable();
			configHashTable.put("staticAdOnlyOnFailure", "false");
			configHashTable.put("staticAdTemplate", "staticAd_start.txt");
			configHashTable.put("zoneId", "YOUR_ZONE_ID");
			configHashTable.put("viewMandatory", "true");
			configHashTable.put("staticAdPosition", "0");
			configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
			configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
			configHashTable.put("showAds", "true");
			// This branch shows no game screen itself; the game is reached only through
			// startMainApp once VservManager.startMainApp is true.
			VservManager vservManager = new VservManager(this, configHashTable);
			/**
			 *  Make a call for static advertisement while starting the app
			 * */

			vservManager.showAtStart();
		}
	}
}
