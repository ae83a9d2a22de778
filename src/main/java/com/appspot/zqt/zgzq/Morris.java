/*
 * Morris is the game screen. onCreate wires the board view, the ad banner's touch listener, the
 * on-screen menu button and the sound player. BaseActivity calls onCreateOptionsMenu with its
 * paged ActionMenu the first time the menu opens. onOptionsItemSelected then maps the chosen
 * item's id to a game start on the board, the rules screen or an exit question.
 */
package com.appspot.zqt.zgzq;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.appspot.zqt.BaseActivity;
import com.wiyun.ad.AdView;

import unnamed.AdTouchListener;
import unnamed.ExitClickListener;
import unnamed.MorrisMenuClickListener;
import unnamed.NoopDialogListener;
import unnamed.SoundPlayer;

/**
 * The game screen: the board, a menu button, the ad banner and the paged menu that starts games.
 */
public class Morris extends BaseActivity {
	private ZqSurfaceView board;
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.morris);
		board = findViewById(R.id.board);
		adView = findViewById(R.id.ad);
		adView.setOnTouchListener(new AdTouchListener(this));
		findViewById(R.id.menu).setOnClickListener(new MorrisMenuClickListener(this));
		SoundPlayer.initialize(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Ids 0 to 4 match the slot positions on the menu's first page; Play.choose and the tests
		// click by position and expect that order.
		menu.add(0, 0, 0, R.string.one_player);
		menu.add(0, 1, 0, R.string.two_players);
		menu.add(0, 2, 0, R.string.computer_game);
		menu.add(0, 3, 0, R.string.rules);
		menu.add(0, 4, 0, R.string.exit);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			board.startRandomGame();
			break;
		case 1:
			board.startTwoPlayerGame();
			break;
		case 2:
			board.startGame();
			break;
		case 3:
			startActivity(new Intent(this, ReadmeActivity.class));
			break;
		case 4:
			// ScreensTest shows that the "yes" listener ends the process, while "no" only closes
			// the dialog and leaves the activity running.
			new AlertDialog.Builder(this).setMessage(R.string.exit_question)
					.setPositiveButton(R.string.yes, new ExitClickListener(this))
					.setNegativeButton(R.string.no, new NoopDialogListener(this)).show();
			break;
		default:
			// Any other id, such as one added to the menu later, goes to the base class, and its
			// result is returned.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Static accessor, so tests can reach the private banner.
	 */
	public static AdView getAdView(Morris morris) {
		return morris.adView;
	}
}
