/*
 * Provides a search bar view that inflates its own layout, watches the query field and sends each
 * change or submit to every registered OnCustomQueryTextListener. Typed text passes through
 * CustomTextWatcher into onQueryChanged, which caches the last query in mUserQuery. The editor
 * action and setQuery with a submit go through onQuerySubmit instead. Both paths send a query
 * either as a symbol query or as plain text. A WritingBuddyImpl on the edit field sets
 * mWritingBuddyShown through private commands, and a query can count as a symbol query only while
 * that flag is set. setViewMode slides the whole view up out of sight or back down and records the
 * mode.
 */
package com.samsung.android.app.galaxyfinder.ui.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.secutil.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodVisibility;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.util.CscFeatureUtil;
import com.samsung.android.app.galaxyfinder.util.Utils;
import com.samsung.android.writingbuddy.WritingBuddyImpl;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CustomSearchView extends LinearLayout {
	private final String TAG = CustomSearchView.class.getSimpleName();

	private LayoutInflater mLayoutInflater = null;
	private View mRootLayout = null;

	/**
	 * Listeners are kept in registration order with no duplicates, and every query event goes to
	 * each one in turn.
	 */
	ArrayList<OnCustomQueryTextListener> mQueryTextListener = new ArrayList<OnCustomQueryTextListener>();
	private OnCustomActionListener mActionListener = null;

	private ImageView mVoiceRecognize = null;
	private ProgressBar mSearchProgress = null;
	private ImageView mClear = null;
	EditText mEditQuery = null;
	/**
	 * Last query sent to listeners. onQueryChanged compares new text against it to drop repeats,
	 * and setQuery writes it directly while the watcher is detached.
	 */
	private String mUserQuery = null;
	private CustomTextWatcher mTextWatcher = null;
	private InputMethodManager imm = null;
	private WritingBuddyImpl mWritingBuddy = null;
	private TextView mHintTextView = null;
	private ImageView mSearchIconView = null;

	/**
	 * Mode last passed to playCustomSearchViewShowHideAnim: 2 means slid up and hidden, any other
	 * value means shown. It starts at 0, so the first hide request animates.
	 */
	private int mSearchViewMode = 0;
	/**
	 * Upward offset in pixels, used as the end value of the hide animation and the start value of
	 * the show animation.
	 */
	private final int SEARCH_VIEW_HIDE_HEIGHT = getResources().getInteger(
			R.integer.custom_searchview_hide_height);
	private ObjectAnimator customSearchViewShowHideAnimation = null;
	/**
	 * True between the OPENED and CLOSED private commands; isWritingBuddySymbolQuery returns false
	 * whenever it is clear.
	 */
	boolean mWritingBuddyShown = false;

	/**
	 * Exact strings that count as symbol queries. When the list is null, no query is ever treated
	 * as a symbol query.
	 */
	private final List<String> symbolTable = CscFeatureUtil
			.getSymbolTableCompareWithCSC();

	/**
	 * Used for the input filter and also as the largest length afterTextChanged passes on to
	 * onQueryChanged.
	 */
	final int SEARCH_INPUT_MAX_LENGTH = getResources().getInteger(R.integer.max_length_of_input_field);
	
	public CustomSearchView(Context context) {
		super(context);
		init();
	}

	public CustomSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomSearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * URL-encodes the keyword as UTF-8 and appends the device model, display width in pixels and
	 * density as query parameters. For example, a 1080-pixel-wide screen at density 3.0 gives
	 * width=1080 and density=3.0. Returns null when the keyword is null or encoding throws, and
	 * the caller then starts no activity.
	 */
	String createURL(String keyword) {
		String url = null;
		if (keyword != null) {

			DisplayMetrics metrics = mContext.getResources()
					.getDisplayMetrics();
			int nDisplayWidth = metrics.widthPixels;
			float density = metrics.density;

			String strEncodedKeyword;
			try {
				strEncodedKeyword = URLEncoder.encode(keyword, "UTF-8");
			} catch (Exception e) {
				return url;
			}
			String deviceName = Build.MODEL;
			url = new StringBuilder()
					.append("http://www.wolframalpha.com/samsung/?i=")
					.append(strEncodedKeyword).append("&device=")
					.append(deviceName).append("&mag=2.0").append("&width=")
					.append(Integer.toString(nDisplayWidth))
					.append("&inputsource=equation").append("&density=")
					.append(Float.toString(density)).toString();
		}
		return url;
	}

	/**
	 * Called from every constructor. It inflates the layout, wires the child views and listeners,
	 * and adds the root to this LinearLayout at full width and wrapped height.
	 */
	private void init() {
		imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mLayoutInflater = LayoutInflater.from(mContext);
		mRootLayout = mLayoutInflater.inflate(R.layout.custom_searchview, null);

		if (mRootLayout != null) {
			mSearchIconView = (ImageView) mRootLayout
					.findViewById(R.id.search_icon_left);
			mHintTextView = (TextView) mRootLayout
					.findViewById(R.id.search_hint);

			mEditQuery = (EditText) mRootLayout
					.findViewById(R.id.edit_query);

			mEditQuery.requestFocus();
			// On touch down the field gets its focusability and focus back. Returning false lets
			// the EditText still handle the touch itself.
			mEditQuery.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						mEditQuery.setFocusable(true);
						mEditQuery.setFocusableInTouchMode(true);
						mEditQuery.requestFocus();
					}

					return false;
				}
			});

			mEditQuery.setFilters(Utils.getEditTextFilter(mContext, SEARCH_INPUT_MAX_LENGTH));

			mEditQuery.setPrivateImeOptions("Writingbuddy_UDSModeOn");
			mWritingBuddy = new WritingBuddyImpl(mEditQuery);
			mWritingBuddy.setMathWritingEnabled(true);
			mWritingBuddy.setPrivateCommnad("WATCH_ACTION");
			// Private command id 1 carries the panel state. OPENED sets the flag and hides the
			// soft keyboard before telling listeners. CLOSED tells listeners first and clears the
			// flag afterwards, so the flag is true during both callbacks.
			mWritingBuddy
					.setOnPrivateCommandListner(new WritingBuddyImpl.OnPrivateCommandListener() {

						@Override
						public boolean onPrivateCommand(int id,
								CharSequence actionText, Bundle data) {
							if (id == 1) {
								if ("OPENED".equals(actionText)) {
									mWritingBuddyShown = true;
									hideKeypad();

									if (!mQueryTextListener.isEmpty()) {
										Iterator<OnCustomQueryTextListener> iterator;
										iterator = mQueryTextListener
												.iterator();
										OnCustomQueryTextListener listener = null;
										while (iterator.hasNext()) {
											listener = iterator.next();
											listener.onWritingBuddyMode("OPENED");
										}
									}
								}
								else if ("CLOSED".equals(actionText)) {
									
									if (!mQueryTextListener.isEmpty()) {
										Iterator<OnCustomQueryTextListener> iterator;
										iterator = mQueryTextListener.iterator();
										OnCustomQueryTextListener listener = null;
										while (iterator.hasNext()) {
											listener = iterator.next();
											listener.onWritingBuddyMode("CLOSED");
										}
									}
									mWritingBuddyShown = false;
								}
							}
							return false;
						}
					});

			// Received text is not put into the query field. createURL turns it into a URL, which
			// opens with an ACTION_VIEW intent. FLAG_ACTIVITY_NEW_TASK is required when mContext
			// is not an Activity.
			mWritingBuddy
					.setOnTextWritingListener(new WritingBuddyImpl.OnTextWritingListener() {
						@Override
						public void onTextReceived(CharSequence str) {
							if (str != null && str.length() > 0) {
								String url = createURL(str.toString());

								if (url != null) {
									Uri uri = Uri.parse(url);
									Intent intent = new Intent(
											Intent.ACTION_VIEW);
									intent.setData(uri);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									mContext.startActivity(intent);
								}
							}
						}
					});

			// Every editor action, whatever its actionID, submits the cached mUserQuery and hides
			// the keyboard; returning true consumes the action.
			mEditQuery
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView view,
								int actionID, KeyEvent keyEvent) {
							onQuerySubmit();
							hideKeypad();
							return true;
						}
					});

			// The watcher is kept in a field so setQuery can detach and reattach this same
			// instance.
			mTextWatcher = new CustomTextWatcher();
			mEditQuery.addTextChangedListener(mTextWatcher);

			mVoiceRecognize = (ImageView) mRootLayout
					.findViewById(R.id.voice_recognition);
			mVoiceRecognize.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActionListener.onActionVoiceRecognition();
				}
			});

			mClear = (ImageView) mRootLayout.findViewById(R.id.clear);
			// Setting null text goes through the watcher. Listeners then get the empty query, and
			// setClearBtn swaps the clear button back to the voice button.
			mClear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mEditQuery.requestFocus();
					mEditQuery.setText(null);
					showKeypad();
				}
			});
			mSearchProgress = (ProgressBar) mRootLayout
					.findViewById(R.id.search_progress);
		}
		this.setVisibility(View.VISIBLE);
		addView(mRootLayout, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Focuses the field and shows the keyboard only when the input method reports it hidden, so
	 * repeated calls do nothing while it is up.
	 */
	public void showKeypad() {
		if(!InputMethodVisibility.isInputMethodShown(mEditQuery)) {
		mEditQuery.requestFocus();
		imm.showSoftInput(mEditQuery, 0);
		}
	}

	public void hideKeypad() {
		if(InputMethodVisibility.isInputMethodShown(mEditQuery)) {
		imm.hideSoftInputFromWindow(mEditQuery.getWindowToken(), 0);
		}
	}

	public boolean isShowingKeypad() {
		// Gives false when imm is null rather than failing.
		return (imm != null) ? InputMethodVisibility.isInputMethodShown(mEditQuery) : false;
	}

	/**
	 * Sends mUserQuery, not the field's current text. A symbol-table match while the panel is
	 * shown becomes a category update followed by a symbol query; anything else becomes a plain
	 * submit.
	 */
	void onQuerySubmit() {
		if (!mQueryTextListener.isEmpty()) {
			for (OnCustomQueryTextListener listener : mQueryTextListener) {
				if (isWritingBuddySymbolQuery(mUserQuery)) {
					listener.onWritingBuddyCategoryUpdate(true);
					listener.onWritingBuddySymbolQuery(mUserQuery);
				} else {
					listener.onQueryTextSubmit(mUserQuery);
				}
			}
		}
	}

	/**
	 * Non-null text equal to the cached query returns early, so listeners are not told twice about
	 * the same string. Otherwise the cache and the clear/voice buttons are updated first. Null
	 * text clears the cache but leaves the buttons as they are. For example, typing "a" then "ab"
	 * sends two changes, and a second "ab" sends none.
	 */
	void onQueryChanged(CharSequence newText) {
		if (newText != null) {
			String newQuery = newText.toString();

			if ((mUserQuery != null) && (mUserQuery.equals(newQuery))) {
				Log.secD(TAG, "The new query is same to the previous one.");
				return;
			}
			mUserQuery = newQuery;
			setClearBtn(mUserQuery);
		} else {
			mUserQuery = null;
		}

		if (!mQueryTextListener.isEmpty()) {
			for (OnCustomQueryTextListener listener : mQueryTextListener) {
				if (isWritingBuddySymbolQuery(mUserQuery)) {
					listener.onWritingBuddyCategoryUpdate(true);
					listener.onWritingBuddySymbolQuery(mUserQuery);
				} else {
					listener.onQueryTextChange(mUserQuery);
				}
			}
		}
	}

	/**
	 * Callbacks for plain changes and submits, for symbol queries matched while the panel is
	 * shown, and for its OPENED or CLOSED mode.
	 */
	public interface OnCustomQueryTextListener {
		public boolean onQueryTextChange(String newText);

		public boolean onQueryTextSubmit(String newText);

		public void onWritingBuddySymbolQuery(String newText);

		public void onWritingBuddyCategoryUpdate(boolean show);

		public void onWritingBuddyMode(String mode);
	}

	/**
	 * A listener that contains() already finds is not added again.
	 */
	public void addOnCustomQueryTextListener(
			OnCustomQueryTextListener queryListener) {
		if (!mQueryTextListener.contains(queryListener)) {
			mQueryTextListener.add(queryListener);
		}
	}

	public interface OnCustomActionListener {
		public void onActionVoiceRecognition();
	}

	/**
	 * Holds one listener; a later call replaces the earlier one.
	 */
	public void setOnCustomActionListener(OnCustomActionListener actionListener) {
		mActionListener = actionListener;
	}

	/**
	 * For ordinary queries the watcher is detached and mUserQuery is set directly, so setText
	 * fires no change event. For symbol queries the watcher stays attached, and the new text is
	 * handled like typed input. For example, setQuery("cat", true, false) puts the cursor at 3,
	 * hides the hint and icon, and calls onQuerySubmit once.
	 */
	public void setQuery(String query, boolean isSubmit, boolean bSymbolQuery) {
		if (!bSymbolQuery) {
			mEditQuery.removeTextChangedListener(mTextWatcher);
			mUserQuery = query;
		}

		mEditQuery.setText(query);
		setClearBtn(query);
		if (query != null && !query.isEmpty()) {
			mEditQuery.setSelection(query.length());
			setSearchHintTextAndIcon(View.GONE);
		} else {
			mEditQuery.setSelection(0);
			setSearchHintTextAndIcon(View.VISIBLE);
		}

		if (isSubmit && query != null && !query.isEmpty()) {
			onQuerySubmit();
		}
		if (!bSymbolQuery) {
			mEditQuery.addTextChangedListener(mTextWatcher);
		}
	}

	/**
	 * The clear and voice buttons are never shown together: clear shows for non-empty text, voice
	 * for null or empty text.
	 */
	private void setClearBtn(String query) {
		if (query != null && query.length() > 0) {
			mClear.setVisibility(View.VISIBLE);
			mVoiceRecognize.setVisibility(View.GONE);
		} else {
			mClear.setVisibility(View.GONE);
			mVoiceRecognize.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Mode 2 hides the keyboard and slides the view away; 1 and any other value bring it back. It
	 * returns the mode just stored: 1 for 1, 2 for 2 and 0 for anything else.
	 */
	public int setViewMode(int viewMode) {
		switch (viewMode) {
		case 1:
			playCustomSearchViewShowHideAnim(1);
			break;
		case 2:
			hideKeypad();
			playCustomSearchViewShowHideAnim(2);
			break;
		default:
			playCustomSearchViewShowHideAnim(0);
			break;
		}
		return mSearchViewMode;
	}

	/**
	 * An animation starts only when moving into or out of mode 2; asking for the same side again
	 * does nothing except store the mode. Both directions run 300 ms with a decelerate
	 * interpolator.
	 */
	private void playCustomSearchViewShowHideAnim(int animationMode) {
		switch (animationMode) {
		case 2:
			// Slide the view up out of sight
			if (mSearchViewMode != 2) {
				if (customSearchViewShowHideAnimation != null) {
					customSearchViewShowHideAnimation.cancel();
				}
				customSearchViewShowHideAnimation = ObjectAnimator.ofFloat(this,
						"translationY", 0, -SEARCH_VIEW_HIDE_HEIGHT)
						.setDuration(300);
				customSearchViewShowHideAnimation
						.setInterpolator(AnimationUtils.loadInterpolator(
								mContext,
								android.R.anim.decelerate_interpolator));
				customSearchViewShowHideAnimation
						.addListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								View view = (View) ((ObjectAnimator) animation)
										.getTarget();
								// Fixes the final offset and sets GONE, so the hidden bar takes no
								// layout space.
								view.setTranslationY(-SEARCH_VIEW_HIDE_HEIGHT);
								view.setVisibility(View.GONE);
							}
						});
				customSearchViewShowHideAnimation.start();
			}
			break;
		default:
			// Slide the view back in if it was hidden
			if (mSearchViewMode == 2) {
				if (customSearchViewShowHideAnimation != null) {
					// end() jumps a running hide to its finish, so its listener sets GONE before
					// visibility is restored below.
					customSearchViewShowHideAnimation.end();
				}
				customSearchViewShowHideAnimation = ObjectAnimator.ofFloat(this,
						"translationY",-SEARCH_VIEW_HIDE_HEIGHT, 0)
						.setDuration(300);
				customSearchViewShowHideAnimation
						.setInterpolator(AnimationUtils.loadInterpolator(
								mContext,
								android.R.anim.decelerate_interpolator));
				customSearchViewShowHideAnimation
						.addListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								View view = (View) ((ObjectAnimator) animation)
										.getTarget();
								view.setTranslationY(0);
								
							}
						});
				customSearchViewShowHideAnimation.start();

				// Undoes the GONE left by a finished hide. Calling it after start() is fine
				// because the animation already begins at the hidden offset.
				this.setVisibility(View.VISIBLE);
			}
			break;
		}
		mSearchViewMode = animationMode;
	}

	/**
	 * Only afterTextChanged changes anything.
	 */
	public class CustomTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int before, int after) {
			if(s.length() >= SEARCH_INPUT_MAX_LENGTH){
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start,
				int before, int count) {
			if (before != count && s.length() >= SEARCH_INPUT_MAX_LENGTH) {
			}
		}

		@Override
		public void afterTextChanged(Editable editable) {
			// The hint and icon follow emptiness. Text is passed on only when its length is at
			// most the maximum: with a maximum of 10, an 11-character text still hides the hint
			// but is not passed on.
			if (editable.length() > 0) {
				setSearchHintTextAndIcon(View.GONE);
			} else {
				setSearchHintTextAndIcon(View.VISIBLE);
			}
			if (editable.length() <= SEARCH_INPUT_MAX_LENGTH) {
				onQueryChanged(editable);
			}
		}
	}

	/**
	 * The hint text and search icon always share one visibility; each is skipped when null.
	 */
	private void setSearchHintTextAndIcon(int visibility) {
		if (mSearchIconView != null) {
			mSearchIconView.setVisibility(visibility);
		}

		if (mHintTextView != null) {
			mHintTextView.setVisibility(visibility);
		}
	}

	/**
	 * True only when the panel is shown, the table is non-null and an entry equals the query
	 * exactly. A null query matches no non-null entry.
	 */
	private boolean isWritingBuddySymbolQuery(String query) {
		boolean result = false;

		if (symbolTable != null && mWritingBuddyShown) {
			
			Iterator<String> it = symbolTable.iterator();
			String tempString = null;

			while (it.hasNext()) {
				tempString = it.next();
				if (tempString.equals(query)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	public boolean isWritingBuddyShown() {
		return mWritingBuddyShown;
	}

	public void showProgressBar() {
		// Does nothing when the layout has no progress bar.
		if(mSearchProgress != null)
		mSearchProgress.setVisibility(View.VISIBLE);
	}
	
	public void hideProgressBar() {
		if(mSearchProgress != null)
		mSearchProgress.setVisibility(View.GONE);
	}
}
