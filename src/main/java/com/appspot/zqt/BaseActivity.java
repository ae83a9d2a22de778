package com.appspot.zqt;

import android.app.Activity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import unnamed.ActionMenu;
import unnamed.MenuAdapter;
import unnamed.MenuCloseTask;
import unnamed.MenuItemClickListener;
import unnamed.MenuKeyListener;

/**
 * Activity whose options menu is an ActionMenu shown in pages of eight slots over the content,
 * in place of the system's menu. The Menu key opens and closes it.
 */
public class BaseActivity extends Activity {
	public ActionMenu actionMenu = null;
	public LayoutInflater inflater = null;
	public MenuAdapter menuAdapter = null;
	public AdapterView menuList = null;
	public ViewGroup container = null;
	public View menuView = null;
	public boolean menuOpen = false;

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		// The system's menu stays empty; onCreateOptionsMenu fills the ActionMenu instead.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// event may be null (MorrisMenuClickListener), so it is not read.
		if (keyCode != KeyEvent.KEYCODE_MENU) {
			return super.onKeyDown(keyCode, event);
		}
		if (menuOpen) {
			closeOptionsMenu();
		} else {
			openMenu();
		}
		return true;
	}

	private void openMenu() {
		if (actionMenu == null) {
			inflater = getLayoutInflater();
			actionMenu = new ActionMenu(this);
			onCreateOptionsMenu(actionMenu);
			menuAdapter = new MenuAdapter(this);
			GridView grid = new GridView(this);
			grid.setNumColumns(4);
			grid.setAdapter(menuAdapter);
			grid.setOnItemClickListener(new MenuItemClickListener(this));
			grid.setOnKeyListener(new MenuKeyListener(this));
			grid.setFocusableInTouchMode(true);
			menuList = grid;
			menuView = grid;
			container = findViewById(android.R.id.content);
		}
		container.addView(menuView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		menuView.requestFocus();
		menuOpen = true;
	}

	@Override
	public void closeOptionsMenu() {
		if (menuOpen) {
			menuView.post(new MenuCloseTask(this));
		}
	}
}
