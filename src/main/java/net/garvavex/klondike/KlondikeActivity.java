/*
 * Runs the Klondike screen: it builds the views, reads the shared preferences and creates a new
 * Klondike game each time applyPreferences runs. A Handler reposts UpdateRunnable every 15 ms to
 * refresh the labels, notice when a game ends and redraw while the game is busy. Buttons, keys and
 * a menu that is either a dialog or a bar drive the game. As the Preferences store, it writes keys
 * with a "Klondike_" prefix: load must open an editor before putInt or putString, and save commits
 * it and clears it.
 */
package net.garvavex.klondike;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appbeatsa.revmodule.AdView;
import com.badlogic.gdx.AdsApi;
import com.chartboost.sdk.Chartboost;
import com.renvelix.solitaireclub.AndroidCardHelper;
import com.renvelix.solitaireclub.ApiWrapper;
import com.renvelix.solitaireclub.GameCanvas;
import com.renvelix.solitaireclub.OptionsActivity;
import com.renvelix.solitaireclub.R;
import com.renvelix.solitaireclub.game.BaseGame;
import com.renvelix.solitaireclub.game.GameTime;
import com.renvelix.solitaireclub.game.Preferences;
import com.renvelix.solitaireclub.klondike.Klondike;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * This is the main activity of the <i>Klondike Solitaire</i> game.
 * 
 */
public class KlondikeActivity extends Activity implements OnClickListener, Preferences {

	// periodic task updating labels and screen
	private class UpdateRunnable implements Runnable {
		private final Handler handler;
		private final int delay;

		public UpdateRunnable(Handler handlerArg) {
			delay = 15; // 66fps
			handler = handlerArg;
		}

		@Override
		public void run() {
			// The first exception handler keeps a failing update from stopping the loop, because
			// the repost below still runs.
			try {
				GameTime.updateTime();
				if (game != null) {
					boolean isFinished = game.isFinished();
					// gameEnded makes this branch run once per finished game: it flags an ad as
					// ready, pauses the clock, turns off direct drawing and shows the menu bar.
					if (isFinished && !gameEnded) {
						Editor pref;
						pref = prefs.edit();
						pref.putBoolean("ad_ready", true);
						pref.commit();
						GameTime.pause();
						canvas.setDirectDraw(false);
						menuLayout.setVisibility(View.VISIBLE);
						refreshButtons();
						updateLabels();
						gameEnded = true;
					} else if (!isFinished) {
						gameEnded = false;
						canvas.setDirectDraw(true);
						updateLabels();
					}
					// A busy game, such as one with a move animation running, is redrawn on every
					// tick.
					if (game.isBusy())
						canvas.markDirty();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				handler.postDelayed(this, delay);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private LinearLayout adViewRoot;

	/**
	 * Custom view to draw on, part of the activity's GUI.
	 */
	GameCanvas canvas;

	/**
	 * The current game.
	 */
	BaseGame game;

	/**
	 * Menu bar with the game buttons.
	 */
	ViewGroup menuLayout;

	/**
	 * Handler used for updating elements (especially <em>time</em>).
	 */
	private Handler handler;
	/**
	 * Runnable used for updating elements (especially <em>time</em>).
	 */
	private UpdateRunnable updateRunnable;

	private TextView timeLabel, scoreLabel;
	private View infoButton, rotateButton, backButton;
	private ViewGroup statusBar;

	private boolean isTv;
	private boolean useTimer, enableAutoMoves, animateMoves, saveScore;
	private boolean dealThree;
	SharedPreferences prefs;
	private Editor prefsEditor;
	private boolean adPending;
	boolean gameEnded;
	private String scorePrefix, timePrefix, deckType;
	private int gameMenuType, scoringType, backType;
	private int cardWidth, cardHeight;
	private boolean portrait, menuPinned;
	private float density;
	private AndroidCardHelper cardHelper;
	private SoundPool soundPool;
	
	private AdView _adView;

	private AdView genAdView(View root) {
		return new AdView(root, "YOUR_AD_APP_ID", "00000000", "000000");
	}

	/**
	 * Initializes the activity and performs the first-time initialization.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		AdsApi.start(getApplicationContext());
		
		super.onCreate(savedInstanceState);

		prefs = getSharedPreferences(getPackageName()+
			"_preferences", MODE_PRIVATE);
		long now = (new Date()).getTime();
		// On the first launch the stored time is now + 1 ms, so that launch finds presentingAdAt >
		// now and shows no ad, while later launches do. Packages ending in "hd" never show one.
		long presentingAdAt = prefs.getLong("next_ad", -1);
		if (presentingAdAt == -1) {
			presentingAdAt = now+1;
			Editor e = prefs.edit();
			e.putLong("next_ad", presentingAdAt);
			e.commit();
		}
		boolean shouldShowAd =
			!getPackageName().endsWith("hd")&&
			(presentingAdAt <= now);
		if ((!adPending)&&shouldShowAd)
			adPending = true;

		handler = new Handler();
		updateRunnable = new UpdateRunnable(handler);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.RGB_565);
		setContentView(R.layout.main);

		canvas = (GameCanvas) findViewById(R.id.canvas);
		menuLayout = (ViewGroup) findViewById(R.id.menu);
		timeLabel = (TextView) findViewById(R.id.label_time);
		scoreLabel = (TextView) findViewById(R.id.label_score);
		statusBar = (ViewGroup) findViewById(R.id.status_bar);

		findViewById(R.id.button_menu).setOnClickListener(this);
		findViewById(R.id.button_refresh).setOnClickListener(this);
		infoButton = findViewById(R.id.button_info);
		rotateButton = findViewById(R.id.button_rotate);
		backButton = findViewById(R.id.button_back);
		infoButton.setOnClickListener(this);
		rotateButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		scorePrefix = getResources().getString(R.string.score)+" ";
		timePrefix = getResources().getString(R.string.time)+" ";

		cardHelper = new AndroidCardHelper();
		
		menuPinned = !ApiWrapper.hasPermanentMenuKey(this);

		isTv = false;
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(
				getPackageName(), PackageManager.GET_META_DATA);
			// A missing metadata bundle or key throws here, and the catch leaves isTv false.
			if ((Boolean) info.metaData.get("tv"))
				isTv = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// Decoding with inJustDecodeBounds reads only the image size, which becomes the base
			// card size. 73 by 97 is used if the asset can't be opened.
			final Options opt = new Options();
			opt.inJustDecodeBounds = true;
			InputStream s =
				getResources().getAssets().open(
				"images/c2.png");
			BitmapFactory.decodeStream(s, null, opt);
			s.close();
			cardWidth = opt.outWidth;
			cardHeight = opt.outHeight;
		} catch (IOException ex) {
			cardWidth = 73;
			cardHeight = 97;
			ex.printStackTrace();
		}

		soundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);
		Log.d("Klondike", "Loaded tock sound with id "+soundPool.load(this, R.raw.tock, 0));
		// Builds the first game, resuming the saved session unless save_session is turned off.
		applyPreferences(prefs.getBoolean("save_session", true));
		
		RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adView);
		_adView = genAdView(adContainer);
		adContainer.addView(_adView);

		Chartboost.startWithAppId(this, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");
		Chartboost.onCreate(this);
	}

	@Override
	protected void onDestroy() {
		_adView.stop();
		soundPool.release();

		super.onDestroy();
	}

	/**
	 * Apply settings from the <i>Preferences</i> activity.
	 */
	private void applyPreferences(boolean resume) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		portrait = dm.heightPixels > dm.widthPixels;

		useTimer = prefs.getBoolean("use_timer", true);
		enableAutoMoves = prefs.getBoolean("enable_auto_moves", false);
		animateMoves = prefs.getBoolean("animate_moves", true);
		scoringType = Integer.parseInt(prefs.getString("scoring_type", "0"));
		backType = Integer.parseInt(prefs.getString("back_type", "1"));
		dealThree = prefs.getBoolean("deal_three", false);
		deckType = prefs.getString("deck_type", "back_beach");
		gameMenuType = isTv?1:Integer.parseInt(prefs.getString(
			"game_menu_type", ApiWrapper.hasTouchScreen(this)?"0":"1"));
		boolean reverse = prefs.getBoolean("left", false);
		boolean useSound = prefs.getBoolean("use_sound", true);

		boolean scale = prefs.getBoolean("scale", true);
		boolean autoRotate = prefs.getBoolean("auto_rotate", true);
		boolean saveScoreNew = prefs.getBoolean("save_score", false);
		boolean fullscreen = prefs.getBoolean("full_screen", false);
		// Turning save_score on or off under scoring type 1 while a game exists forces a new deal
		// instead of a resume.
		if ((game != null)&&(saveScore != saveScoreNew)&&
			(scoringType == 1))
			resume = false;
		saveScore = saveScoreNew;
		// When scores are not saved under scoring type 1, the stored vegas_score is reset to 0.
		// load opens the editor that putInt needs, and save commits it.
		if ((!saveScore)&&(scoringType == 1)) {
			load();
			putInt("vegas_score", 0);
			save();
		}

		if (useTimer)
			timeLabel.setVisibility(View.VISIBLE);
		else
			timeLabel.setVisibility(View.GONE);
		switch (scoringType) {
		case 2:
			scoreLabel.setVisibility(View.GONE);
			break;
		case 0:
		case 1:
			scoreLabel.setVisibility(View.VISIBLE);
			break;
		}

		// Updates are stopped before the game is replaced and started again after the new game
		// begins, so no tick runs between the two games.
		stopUpdates();
		// The height left for the game is the screen minus 32 or 52 dp. For example, 800 px at
		// density 1.5 without full screen leaves 800 - 78 = 722. With a width of 480, the ratio
		// 480/722 is about 0.66, which is at most 1.6, so oldMobile is true.
		int height = dm.heightPixels-(int) ((fullscreen?32:52)*dm.density);
		int width = dm.widthPixels;
		boolean oldMobile = dm.widthPixels/(float) height <= 1.6f;
		game = new Klondike(this, cardWidth, cardHeight, width, height, !scale,
			useTimer, scoringType, dealThree?3:1, oldMobile, reverse,
			enableAutoMoves, animateMoves);
		game.setSaveScore(saveScore);
		
		// The bar stays hidden in dialog mode (type 1) and on devices with a hardware menu key,
		// where menuPinned is false.
		if (gameMenuType == 1)
			menuLayout.setVisibility(View.GONE);
		else if (!menuPinned)
			menuLayout.setVisibility(View.GONE);
		else
			menuLayout.setVisibility(View.VISIBLE);
		infoButton.setVisibility(
			menuLayout.getVisibility() == View.VISIBLE?View.GONE:View.VISIBLE);
		if (autoRotate) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			rotateButton.setVisibility(View.GONE);
		} else {
			int orientation = getRequestedOrientation();
			// With auto-rotate off, a screen still following the sensor is locked to its current
			// orientation, and the rotate button takes over.
			if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
				if (dm.widthPixels > dm.heightPixels) {
					// still landscape
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					// still portrait
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
			rotateButton.setVisibility(View.VISIBLE);
		}
		if (fullscreen) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}

		backButton.setVisibility((backType == 1)?View.VISIBLE:View.GONE);

		// Card images are loaded at the game's scaled width. The sound pool is handed over only
		// when sound is enabled.
		cardHelper.loadCardImages(this, (int) (game.getScale()*cardWidth),
			deckType, useSound?soundPool:null);

		GameTime.reset();
		if (game.isFinished())
			resume = false;
		game.startGame(resume);
		startUpdates();
		canvas.setGame(game);
		canvas.setDirectDraw(true);
		canvas.markDirty();
	}

	/**
	 * Shows the menu in one of three ways: as a dialog in menu mode, as a pinned bar, or as a bar
	 * that slides in or out according to hide.
	 */
	private void handleMenuPress(boolean hide) {
		Chartboost.showInterstitial("Default");
		if (isMenuMode()) {
			// The game clock is paused while the dialog is open. Both the dismiss listener and the
			// button handler resume it.
			if ((game != null)&&(!game.isFinished()))
				game.pauseTimer();
			DialogInterface.OnClickListener handler = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// With no game or a finished one, the button does nothing and the timer is not
					// resumed here.
					if ((game == null)||(game.isFinished()))
						return;
					switch (which) {
					case Dialog.BUTTON1:
						openOptions();
						break;
					case Dialog.BUTTON2:
						// Start over saves the current state first, then deals a new game.
						game.saveState();
						applyPreferences(false);
						break;
					case Dialog.BUTTON3:
						undoMove();
						break;
					}
					game.resumeTimer();
					canvas.markDirty();
				}
			};
			DialogInterface.OnDismissListener dismissHandler = new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					game.resumeTimer();
					canvas.markDirty();
				}
			};
			final DialogInterface.OnKeyListener keyHandler =
				new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean consumed = false;
					if ((event.getAction() == KeyEvent.ACTION_DOWN)&&(keyCode == KeyEvent.KEYCODE_MENU)) {
						dialog.dismiss();
						consumed = true;
					}
					return consumed;
				}
			};
			AlertDialog menu =
				new AlertDialog.Builder(this).create();
			menu.setTitle(getResources().getString(R.string.game_menu_title));
			menu.setOnDismissListener(dismissHandler);
			menu.setOnKeyListener(keyHandler);
			menu.setButton(getResources().getString(
				R.string.game_menu_preferences), handler);
			menu.setButton2(getResources().getString(
				R.string.game_menu_start_over), handler);
			menu.setButton3(getResources().getString(
				R.string.game_menu_undo_last_move), handler);
			menu.setIcon(R.drawable.icon);
			menu.show();
		} else if (menuPinned) {
			menuLayout.setVisibility(View.VISIBLE);
			canvas.requestFocus();
			refreshButtons();
		} else {
			Animation animation = AnimationUtils.loadAnimation(this,
				hide?R.anim.slide_out_bottom:R.anim.slide_in_bottom);
			menuLayout.startAnimation(animation);
			menuLayout.setVisibility(hide?View.GONE:View.VISIBLE);
			// When hiding, refreshButtons runs 250 ms later instead of at once.
			if (hide)
				menuLayout.postDelayed(new Runnable() {
					public void run() {
						refreshButtons();
					}
				}, 250);
			else
				refreshButtons();
		}
	}

	/**
	 * Called from the main loop to update the labels.
	 */
	final void updateLabels() {
		// The time is shown in whole seconds, so 61500 ms reads as 61.
		timeLabel.setText(timePrefix+(game.getElapsedMs()/1000));
		int score = game.getScore();
		// -100000 shows "-". Scoring mode 1 (Vegas) uses dollar format, so -52 shows "-$52".
		// Negative scores are drawn dark red.
		if ((score == -100000)||(game.getScoreMode() == 2))
			scoreLabel.setText(scorePrefix+"-");
		else if (score < 0) {
			scoreLabel.setTextColor(0xff800000);
			if (game.getScoreMode() == 1)
				scoreLabel.setText(scorePrefix+"-$"+(-score));
			else
				scoreLabel.setText(scorePrefix+score);
		} else {
			scoreLabel.setTextColor(0xff000000);
			if (game.getScoreMode() == 1)
				scoreLabel.setText(scorePrefix+"$"+score);
			else
				scoreLabel.setText(scorePrefix+score);
		}
	}

	/**
	 * Stop game element updates.
	 */
	private void stopUpdates() {
		handler.removeCallbacks(updateRunnable);
	}

	/**
	 * Start or resume updating game elements.
	 */
	private void startUpdates() {
		handler.post(updateRunnable);
	}

	/**
	 * Undo last move, used by menu options.
	 */
	final void undoMove() {
		if (game != null)
			game.undo();
		canvas.markDirty();
	}
	
	/**
	 * Open the options (preferences) activity.
	 */
	final void openOptions() {
		Intent settingsActivity =
			new Intent(getBaseContext(), OptionsActivity.class);
		startActivityForResult(settingsActivity, 0);
	}

	/**
	 * Returns <code>true</code> if the {@link #menuLayout} bar is currently
	 * visible; always <code>false</code> in modal menu mode.
	 */
	private boolean isMenuVisible() {
		if (isMenuMode())
			return false;
		return menuLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * Returns <code>true</code> if the game menu is shown as a modal dialog.
	 */
	private boolean isMenuMode() {
		return gameMenuType == 1;
	}

	/**
	 * Show or hide the game menu.
	 */
	private void toggleMenu() {
		boolean isVisible = isMenuVisible();
		handleMenuPress(isVisible);
	}

	/**
	 * Transforms the buttons at the bottom of the view, adds bottom padding
	 * for stretching down.
	 */
	final void refreshButtons() {
		// The status bar gets 41 dp of bottom padding only in portrait with the menu bar, the
		// rotate button and the back button all visible, and 5 dp otherwise.
		if (portrait&&
			(menuLayout.getVisibility() == View.VISIBLE)&&
			(rotateButton.getVisibility() == View.VISIBLE)&&
			(backButton.getVisibility() == View.VISIBLE))
			statusBar.setPadding(0, 0, 0, (int) (41*density));
		else
			statusBar.setPadding(0, 0, 0, (int) (5*density));
		// The info button, which opens the menu, is shown only while the menu bar is hidden.
		infoButton.setVisibility(menuLayout.getVisibility() == View.VISIBLE?View.GONE:View.VISIBLE);
	}

	@Override
	public final String getString(String key) {
		// All keys get the "Klondike_" prefix. getString returns null when a key is missing, and
		// getInt returns 0.
		return prefs.getString("Klondike_"+key, null);
	}

	@Override
	public final void save() {
		prefsEditor.commit();
		prefsEditor = null;
	}

	@Override
	public final void putInt(String key, int value) {
		prefsEditor.putInt("Klondike_"+key, value);
	}

	@Override
	public final void putString(String key, String value) {
		prefsEditor.putString("Klondike_"+key, value);
	}

	@Override
	public final int getInt(String key) {
		return prefs.getInt("Klondike_"+key, 0);
	}

	@Override
	public final void load() {
		prefsEditor = prefs.edit();
	}

	/**
	 * Called when the <i>Preferences</i> activity exits; applies the settings
	 * and resumes the current game if the timer, scoring and deal settings
	 * are unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("Klondike", "Options exited, result: "+resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// saveState runs before the rebuild so that the new game can pick up the running deal when
		// resume stays true.
		boolean resume = true;
		if ((useTimer == prefs.getBoolean("use_timer", true))&&
			(scoringType == Integer.parseInt(prefs.getString("scoring_type", "0")))&&
			(dealThree == prefs.getBoolean("deal_three", false))&&
			(!game.isFinished()))
			game.saveState();
		else
			resume = false;
		applyPreferences(resume);
	}

	@Override
	public void onBackPressed() {
		// Without a touch screen in dialog mode, Back opens or closes the menu instead of leaving
		// the screen.
		if ((!ApiWrapper.hasTouchScreen(this))&&isMenuMode())
			toggleMenu();
		else
			super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		boolean menu = false;
		switch (v.getId()) {
		case R.id.button_menu:
			// Menu button
			openOptions();
			// Updates stay stopped while the options screen is open. onActivityResult restarts
			// them through applyPreferences.
			stopUpdates();
			if (!game.isFinished()) {
				if (!menuPinned)
					menuLayout.setVisibility(View.GONE);
			}
			refreshButtons();
			// Returning here skips the redraw and menu handling below.
			return;
		case R.id.button_info:
			if (!isMenuVisible())
				handleMenuPress(false);
			break;
		case R.id.button_refresh:
			// Refresh button
			game.saveState();
			applyPreferences(false);
			menu = true;
			break;
		case R.id.button_rotate:
			// Rotate button
			if (!game.isFinished()) {
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);

				// Flips to the opposite of the current shape: a taller-than-wide screen is locked
				// to landscape, any other to portrait.
				if (dm.widthPixels < dm.heightPixels) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
			break;
		case R.id.button_back:
			// Undo (back) button
			if (!game.isFinished())
				undoMove();
			break;
		}
		canvas.markDirty();
		if (menu)
			handleMenuPress(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The game clock and the update loop both halt while the activity is paused, and onResume
		// restarts both.
		GameTime.pause();
		stopUpdates();
	}

	@Override
	protected void onResume() {
		super.onResume();
		GameTime.resume();
		startUpdates();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// game.saveState() runs before the rebuild. Only an unfinished game is resumed.
		if (!game.isFinished())
			game.saveState();
		super.onConfigurationChanged(newConfig);
		// The game is rebuilt for the new screen size. A finished game starts fresh.
		applyPreferences(!game.isFinished());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			// Menu button
			if (!game.isFinished()||!isMenuVisible())
				toggleMenu();
			return true;
		case KeyEvent.KEYCODE_BACK:
			// Back button or Remote BACK
			if (isMenuVisible()&&isMenuMode())
				break; // below
			if (!isTv) {
				// Undo the last move
				if (backType == 0) {
					if (!game.isFinished())
						undoMove();
					return false;
				}
				break;
			}
			// On a TV, Back opens or closes the menu while the game is running.
			if (!game.isFinished())
				toggleMenu();
			return false;
		}
		if ((isMenuVisible())&&isMenuMode())
			return super.onKeyDown(keyCode, event);
		Log.d("Klondike", "Key down: "+keyCode);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if ((isMenuVisible())&&isMenuMode())
			return super.onKeyUp(keyCode, event);
		// Maps keys to game moves: 0 for select, 1 left, 2 right, 3 up and 4 down. Unmapped keys
		// go to the superclass.
		int move = -1;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_SPACE:
		case KeyEvent.KEYCODE_ENTER:
			move = 0;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			move = 3;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			move = 2;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			move = 1;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			move = 4;
			break;
		}
		if (move != -1) {
			// A redraw is requested only when the game reports that the key did something. The key
			// is consumed either way.
			if (game.handleKey(move)) {
				game.isBusy();
				canvas.markDirty();
			}
		} else {
			Log.d("Klondike", "Key up: "+keyCode);
			return super.onKeyUp(keyCode, event);
		}
		return true;
	}

    /**
     * Called by the system when the activity becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Chartboost.onStart(this);
    }

    /**
     * Called when the activity is no longer visible.
     */
    @Override   
    protected void onStop() {
        super.onStop();
        // The game state is saved whenever the screen stops being visible.
        game.saveState();
        Chartboost.onStop(this);
    }	
}
