/*
 * Runs a remote-control search screen. An on-screen keyboard of letter and digit buttons plus two
 * delete keys builds a keyword, and every change clears the shown results and starts a name search
 * through SearchByNamePresenter for the category passed in the intent. Key clicks reach
 * startSearch through doClick and refreshSearch, while typing into the input field goes through
 * the text watcher and restartSearch. onSearchByNameLoaded keeps only answers whose key still
 * matches the input and whose type matches searchType, then fills a four-column grid whose items
 * open YueVodDetailsActivity. onKeyDown moves D-pad focus between the keyboard's right edge and
 * the grid's left column, using lastFocus and lastFocusedItem to return to the earlier spot.
 */
package com.dorravik.newvideotwo.module.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorravik.newvideotwo.adapter.MovieTypeDetailsAdapter;
import com.dorravik.newvideotwo.base.BaseActivity;
import com.dorravik.newvideotwo.db.Album;
import com.dorravik.newvideotwo.log.AppLog;
import com.dorravik.newvideotwo.module.detail.YueVodDetailsActivity;
import com.dorravik.newvideotwo.mvp.beanResult.GetColumnsResultData;
import com.dorravik.newvideotwo.mvp.beanResult.SearchByNameResult;
import com.dorravik.newvideotwo.mvp.presenter.SearchByNamePresenter;
import com.dorravik.newvideotwo.mvp.view.SearchByNameView;
import com.dorravik.newvideotwo.util.AppUtils;
import com.dorravik.newvideotwo.util.DisplayUtil;
import com.dorravik.newvideotwo.util.LayoutUtils;
import com.dorravik.newvideotwo.view.BottomSpacingDecoration;
import com.dorravik.newvideotwo.view.FocusGridLayoutManager;
import com.dorravik.wonderfulyueplus.R;

import java.util.ArrayList;
import java.util.List;

public class NewSearchActivity extends BaseActivity implements
		OnClickListener ,SearchByNameView{

	private Context context;
	private ImageView hintIcon;
	private LinearLayout keyboardLayout;
	private FrameLayout deleteLayout;
	private FrameLayout deleteAllLayout;
	private EditText searchInput;
	/**
	 * Last keyboard-side view that held focus (a key, delete key or the input field);
	 * focusLastView sends focus back here when the user presses left from the grid's first column.
	 */
	private View lastFocus;
	private Button keyButtonA;
	private Button keyButtonB;
	private Button keyButtonC;
	private Button keyButtonD;
	private Button keyButtonE;
	private Button keyButtonF;
	private Button keyButtonG;
	private Button keyButtonH;
	private Button keyButtonI;
	private Button keyButtonJ;
	private Button keyButtonK;
	private Button keyButtonL;
	private Button keyButtonM;
	private Button keyButtonN;
	private Button keyButtonO;
	private Button keyButtonP;
	private Button keyButtonQ;
	private Button keyButtonR;
	private Button keyButtonS;
	private Button keyButtonT;
	private Button keyButtonU;
	private Button keyButtonV;
	private Button keyButtonW;
	private Button keyButtonX;
	private Button keyButtonY;
	private Button keyButtonZ;
	private Button keyButton0;
	private Button keyButton1;
	private Button keyButton2;
	private Button keyButton3;
	private Button keyButton4;
	private Button keyButton5;
	private Button keyButton6;
	private Button keyButton7;
	private Button keyButton8;
	private Button keyButton9;
	/**
	 * Rebuilt from the input field's text on each key click, so characters typed straight into the
	 * field are kept when a key is pressed afterwards.
	 */
	private StringBuilder keyword;
	private RecyclerView resultList;
	private  MovieTypeDetailsAdapter adapter;
	private TextView totalText;
	private TextView pageText;
	private String logTag = "NewSearchActivity";
	/**
	 * Every path in this class sets this to 1; it is only shown as the first part of the row text
	 * after a first load.
	 */
	private int currentPage = 1;
	/**
	 * Number of four-item rows in the result grid, shown as the second part of the row text, for
	 * example "3/5".
	 */
	private int pageCount;
	/**
	 * Null or empty means no results are shown yet; onSearchByNameLoaded uses that to choose
	 * between building a new adapter and appending to the current one.
	 */
	private List<Album> vodList;
	/**
	 * Sent with every search and compared with the result's type; replaced by the intent's
	 * category id when one is given.
	 */
	private String searchType = "movie";
	/**
	 * Last grid item that gained focus; cleared on each new search so focusFirstResult falls back
	 * to position 0.
	 */
	private View lastFocusedItem = null;
	private OnClickListener itemClickListener = null;
	private OnFocusChangeListener itemFocusListener = null;
	private TextView typeTitle;
	/**
	 * Column passed in as the "VOD_TYPE" extra; when absent, the title uses the movie string and
	 * searchType stays "movie".
	 */
	private GetColumnsResultData columnData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yue_search);
		// DisplayUtil.init runs before the scaled sizes computed in findViews.
		DisplayUtil.init(this);
		context=this;
		// columnData must be read before initView, because setTitle reads it there
		// and searchType must be set before any search.
		readIntentData();
		initView();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Gives the screen change a fade in and fade out in place of the default animation.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// restorePage sets currentPage back to 1 when returning from another activity, such as the
		// details screen.
		restorePage();
	}



	protected void initView() {
		// findViews must run before setupListeners, because it creates the views and the keyword
		// builder that the listeners and setTitle use.
		findViews();
		setupExtras();
		setupListeners();
		setTitle();
	}

	protected void findViews() {
		keyword = new StringBuilder();
		hintIcon = (ImageView) findViewById(R.id.new_serach_icon_hint);
		searchInput = (EditText) findViewById(R.id.new_search_keybord_input);
		// Sizes come as design pixels that LayoutUtils and DisplayUtil scale to the screen after
		// DisplayUtil.init in onCreate.
		LayoutUtils.setFrameLayoutParams(searchInput, 568, 87, -1, -1);
		DisplayUtil.setScaledTextSize(searchInput, 30.0F);	
		FrameLayout left = (FrameLayout) findViewById(R.id.new_serach_left_input_re);
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) left
				.getLayoutParams();
		param.height = (int) DisplayUtil.scaleHeight(88.0F);
		left.setLayoutParams(param);
		left.setPadding(0, 0, 0, (int) DisplayUtil.scaleHeight(30.0F));

		LinearLayout rightLayout = (LinearLayout) findViewById(R.id.new_serach_right);
		LayoutUtils.setLinearLeftTop(rightLayout, 1155, -1, 78, -1);

		RelativeLayout right = (RelativeLayout) findViewById(R.id.search_right_top_re);
		LayoutUtils.setLinearLeftTop(right, -1, -1, 2, 62);

		totalText = (TextView) findViewById(R.id.movelist_total_num);
		DisplayUtil.setScaledTextSize(totalText, 22.0F);	
		LayoutUtils.setRelativeLeftTop(totalText, -1, -1, 10, -1);
		pageText = (TextView) findViewById(R.id.movelist_page);

		typeTitle=(TextView) findViewById(R.id.type_details_type);
		DisplayUtil.setScaledTextSize(typeTitle, 26.0F);	

		ImageView rightLine = (ImageView) findViewById(R.id.search_right_line_v);
		LayoutUtils.setRelativeLeftTop(rightLine, 1, 24, 10, -1);
		ImageView line = (ImageView) findViewById(R.id.search_right_line);
		LayoutUtils.setLinearRightTop(line, 1136, 2, 64, 5);

		keyboardLayout = (LinearLayout) findViewById(R.id.new_search_keybord_full_layout);
		resultList = (RecyclerView) findViewById(R.id.search_result);
		LayoutUtils.setRelativeLeftTop(resultList, 1210, 904, -1, 20);
		resultList.setPadding(0, (int) DisplayUtil.scaleHeight(2.0F), 0,
				(int) DisplayUtil.scaleHeight(2.0F));
		// Four columns; the row math in itemFocusListener, computePageCount, onSearchByNameLoaded
		// and the left-edge check in onKeyDown all divide by 4, so they must change with this span
		// count.
		GridLayoutManager layoutManager = new FocusGridLayoutManager(this, 4);
		layoutManager.setOrientation(GridLayoutManager.VERTICAL);
		resultList.setLayoutManager(layoutManager);
		BottomSpacingDecoration deco = new BottomSpacingDecoration(10);
		resultList.addItemDecoration(deco);

		// Buttons must be bound before setKeyListeners attaches listeners to them, and before
		// deleteAllLayout is given first focus below.
		bindKeyboardButtons();
		setKeyListeners();
		setupSearchInput();
		deleteAllLayout.requestFocus();
	}

	private void setupSearchInput() {
		// The hint icon is hidden while the field has focus or holds text, and shown only when it
		// loses focus while empty.
		searchInput.setOnFocusChangeListener(new OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							hintIcon.setVisibility(View.GONE);
						} else {
							if (searchInput.getText().length() > 0) {
								hintIcon.setVisibility(View.GONE);
							} else {
								hintIcon.setVisibility(View.VISIBLE);
							}
							// Recording the field as lastFocus lets a left press from the grid's
							// first column return to the input.
							lastFocus = v;
						}
					}

				});

		searchInput.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			// refreshSearch also calls setText while a keyboard button holds focus, so this focus
			// check keeps one key press from starting a second search.
			public void afterTextChanged(Editable s) {
				// Only typing directly into the field restarts the search here
				if (searchInput.hasFocus()) {
					restartSearch(searchInput.getText().toString());
				}
			}
		});
	}

	private void bindKeyboardButtons() {
		keyButtonA = (Button) findViewById(R.id.keybord_a);
		keyButtonB = (Button) findViewById(R.id.keybord_b);
		keyButtonC = (Button) findViewById(R.id.keybord_c);
		keyButtonD = (Button) findViewById(R.id.keybord_d);
		keyButtonE = (Button) findViewById(R.id.keybord_e);
		keyButtonF = (Button) findViewById(R.id.keybord_f);
		keyButtonG = (Button) findViewById(R.id.keybord_g);
		keyButtonH = (Button) findViewById(R.id.keybord_h);
		keyButtonI = (Button) findViewById(R.id.keybord_i);
		keyButtonJ = (Button) findViewById(R.id.keybord_j);
		keyButtonK = (Button) findViewById(R.id.keybord_k);
		keyButtonL = (Button) findViewById(R.id.keybord_l);
		keyButtonM = (Button) findViewById(R.id.keybord_m);
		keyButtonN = (Button) findViewById(R.id.keybord_n);
		keyButtonO = (Button) findViewById(R.id.keybord_o);
		keyButtonP = (Button) findViewById(R.id.keybord_p);
		keyButtonQ = (Button) findViewById(R.id.keybord_q);
		keyButtonR = (Button) findViewById(R.id.keybord_r);
		keyButtonS = (Button) findViewById(R.id.keybord_s);
		keyButtonT = (Button) findViewById(R.id.keybord_t);
		keyButtonV = (Button) findViewById(R.id.keybord_v);
		keyButtonU = (Button) findViewById(R.id.keybord_u);
		keyButtonW = (Button) findViewById(R.id.keybord_w);
		keyButtonX = (Button) findViewById(R.id.keybord_x);
		keyButtonY = (Button) findViewById(R.id.keybord_y);
		keyButtonZ = (Button) findViewById(R.id.keybord_z);

		keyButton0 = (Button) findViewById(R.id.keybord_key_0);
		keyButton1 = (Button) findViewById(R.id.keybord_key_1);
		keyButton2 = (Button) findViewById(R.id.keybord_key_2);
		keyButton3 = (Button) findViewById(R.id.keybord_key_3);
		keyButton4 = (Button) findViewById(R.id.keybord_key_4);
		keyButton5 = (Button) findViewById(R.id.keybord_key_5);
		keyButton6 = (Button) findViewById(R.id.keybord_key_6);
		keyButton7 = (Button) findViewById(R.id.keybord_key_7);
		keyButton8 = (Button) findViewById(R.id.keybord_key_8);
		keyButton9 = (Button) findViewById(R.id.keybord_key_9);

		deleteAllLayout = (FrameLayout) findViewById(R.id.keybord_del_all_re);
		deleteLayout = (FrameLayout) findViewById(R.id.keybord_del_re);

		deleteAllLayout.setNextFocusRightId(deleteLayout.getId());
		deleteLayout.setNextFocusLeftId(deleteAllLayout.getId());

	}

	/**
	 * Enlarges the focused key's text from 28 to 32 scaled units; it casts the view to Button, so
	 * only the keyboard buttons use it, and the FrameLayout delete keys use navFocusListener.
	 */
	private OnFocusChangeListener keyFocusListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				DisplayUtil.setScaledTextSize((Button) v, 32.0F);
			} else {
				DisplayUtil.setScaledTextSize((Button) v, 28.0F);
				lastFocus = v;
			}
		}
	};

	/**
	 * Records the delete keys as lastFocus on both focus gain and focus loss.
	 */
	private OnFocusChangeListener navFocusListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			lastFocus = v;
		}
	};

	private void setKeyListeners() {
		keyButtonA.setOnFocusChangeListener(keyFocusListener);
		keyButtonB.setOnFocusChangeListener(keyFocusListener);
		keyButtonC.setOnFocusChangeListener(keyFocusListener);
		keyButtonD.setOnFocusChangeListener(keyFocusListener);
		keyButtonE.setOnFocusChangeListener(keyFocusListener);
		keyButtonF.setOnFocusChangeListener(keyFocusListener);
		keyButtonG.setOnFocusChangeListener(keyFocusListener);
		keyButtonH.setOnFocusChangeListener(keyFocusListener);
		keyButtonI.setOnFocusChangeListener(keyFocusListener);
		keyButtonJ.setOnFocusChangeListener(keyFocusListener);
		keyButtonK.setOnFocusChangeListener(keyFocusListener);
		keyButtonL.setOnFocusChangeListener(keyFocusListener);
		keyButtonM.setOnFocusChangeListener(keyFocusListener);
		keyButtonN.setOnFocusChangeListener(keyFocusListener);
		keyButtonO.setOnFocusChangeListener(keyFocusListener);
		keyButtonP.setOnFocusChangeListener(keyFocusListener);
		keyButtonQ.setOnFocusChangeListener(keyFocusListener);
		keyButtonR.setOnFocusChangeListener(keyFocusListener);
		keyButtonS.setOnFocusChangeListener(keyFocusListener);
		keyButtonT.setOnFocusChangeListener(keyFocusListener);
		keyButtonV.setOnFocusChangeListener(keyFocusListener);
		keyButtonU.setOnFocusChangeListener(keyFocusListener);
		keyButtonW.setOnFocusChangeListener(keyFocusListener);
		keyButtonX.setOnFocusChangeListener(keyFocusListener);
		keyButtonY.setOnFocusChangeListener(keyFocusListener);
		keyButtonZ.setOnFocusChangeListener(keyFocusListener);
		keyButton0.setOnFocusChangeListener(keyFocusListener);
		keyButton1.setOnFocusChangeListener(keyFocusListener);
		keyButton2.setOnFocusChangeListener(keyFocusListener);
		keyButton3.setOnFocusChangeListener(keyFocusListener);
		keyButton4.setOnFocusChangeListener(keyFocusListener);
		keyButton5.setOnFocusChangeListener(keyFocusListener);
		keyButton6.setOnFocusChangeListener(keyFocusListener);
		keyButton7.setOnFocusChangeListener(keyFocusListener);
		keyButton8.setOnFocusChangeListener(keyFocusListener);
		keyButton9.setOnFocusChangeListener(keyFocusListener);

		keyButtonA.setOnClickListener(this);
		keyButtonB.setOnClickListener(this);
		keyButtonC.setOnClickListener(this);
		keyButtonD.setOnClickListener(this);
		keyButtonE.setOnClickListener(this);
		keyButtonF.setOnClickListener(this);
		keyButtonG.setOnClickListener(this);
		keyButtonH.setOnClickListener(this);
		keyButtonI.setOnClickListener(this);
		keyButtonJ.setOnClickListener(this);
		keyButtonK.setOnClickListener(this);
		keyButtonL.setOnClickListener(this);
		keyButtonM.setOnClickListener(this);
		keyButtonN.setOnClickListener(this);
		keyButtonO.setOnClickListener(this);
		keyButtonP.setOnClickListener(this);
		keyButtonQ.setOnClickListener(this);
		keyButtonR.setOnClickListener(this);
		keyButtonS.setOnClickListener(this);
		keyButtonT.setOnClickListener(this);
		keyButtonV.setOnClickListener(this);
		keyButtonU.setOnClickListener(this);
		keyButtonW.setOnClickListener(this);
		keyButtonX.setOnClickListener(this);
		keyButtonY.setOnClickListener(this);
		keyButtonZ.setOnClickListener(this);
		keyButton0.setOnClickListener(this);
		keyButton1.setOnClickListener(this);
		keyButton2.setOnClickListener(this);
		keyButton3.setOnClickListener(this);
		keyButton4.setOnClickListener(this);
		keyButton5.setOnClickListener(this);
		keyButton6.setOnClickListener(this);
		keyButton7.setOnClickListener(this);
		keyButton8.setOnClickListener(this);
		keyButton9.setOnClickListener(this);

		deleteAllLayout.setOnFocusChangeListener(navFocusListener);
		deleteLayout.setOnFocusChangeListener(navFocusListener);
		deleteAllLayout.setOnClickListener(this);
		deleteLayout.setOnClickListener(this);
	}

	private void createListeners() {
		// Item views carry their adapter position as an Integer tag, which indexes vodList to get
		// the ids passed to the details screen.
		itemClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (int) v.getTag();
				Intent intent = new Intent(NewSearchActivity.this,
						YueVodDetailsActivity.class);
				intent.putExtra("movie_id", vodList.get(position).getMovieId());
				intent.putExtra("category_id", vodList.get(position).getCategoryId());
				startActivity(intent);
			}
		};
		itemFocusListener = new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// For example, position 9 gives row 9 / 4 = 2, shown as "3/pageCount".
					int position = (int) v.getTag();
					// Four items per row; show the focused row number
					int index = position / 4;
					pageText.setText((index + 1) + "/" + pageCount
							+ getString(R.string.line));
					lastFocusedItem = v;
				}
			}
		};
	}

	private void readIntentData() {
		// The extra is optional; a missing value leaves the defaults for searchType and the title.
		columnData = (GetColumnsResultData) getIntent().getSerializableExtra("VOD_TYPE");
		if(columnData != null){
			searchType = columnData.getCategory_id();
		}
	}

	@Override
	public void onClick(View v) {
		doClick(v);

	}

	public void doClick(View v) {
		int id = v.getId();
		if (id == R.id.keybord_del_all_re) {
			// Clears the keyword and goes through refreshSearch, which empties the input and
			// results; startSearch then skips the request because the key is empty.
			keyword = new StringBuilder();
			hintIcon.setVisibility(View.VISIBLE);
			refreshSearch();
		} else if (id == R.id.keybord_del_re) {
			// Removes the last character of the text now in the field, so "ABC" becomes "AB" and
			// starts a new search for "AB".
			keyword = new StringBuilder(searchInput.getText().toString());
			// On empty text nothing is deleted, and the empty keyword still goes through
			// refreshSearch.
			if (keyword.length() != 0) {
				hintIcon.setVisibility(View.GONE);
				keyword.deleteCharAt(keyword.length() - 1);
			} else {
				hintIcon.setVisibility(View.VISIBLE);
			}
			refreshSearch();
		} else {
			// Character keys carry their character in the view tag
			keyword = new StringBuilder(searchInput.getText().toString());
			keyword.append(v.getTag());
			if (keyword.length() > 0) {
				hintIcon.setVisibility(View.GONE);
			} else {
				hintIcon.setVisibility(View.VISIBLE);
			}
			refreshSearch();
		}
	}

	/**
	 * Writes the keyword into the field, then resets paging, the result list, the remembered grid
	 * focus and the counters, so the next loaded result takes the first-load branch in
	 * onSearchByNameLoaded.
	 */
	private void refreshSearch() {
		String sSearch = keyword.toString();
		searchInput.setText(sSearch);
		currentPage = 1;
		vodList = null;
		lastFocusedItem = null;
		clearAdapter();
		clearCounters();
		startSearch(sSearch);
	}

	/**
	 * Called from the watcher. It does not set the input text again, which would re-enter the
	 * watcher.
	 */
	private void restartSearch(String key) {
		currentPage = 1;
		vodList = null;
		lastFocusedItem = null;
		clearAdapter();
		clearCounters();
		startSearch(key);
	}

	private void clearAdapter() {
		if(adapter!=null&&adapter.movies!=null){
			adapter.movies.clear();
			adapter.notifyDataSetChanged();
		}
	}

	private void clearCounters() {
		pageText.setText("");
		totalText.setText("");
	}


    /**
     * An empty or null key sends no request and shows no loading dialog, which leaves the
     * already-cleared list empty.
     */
    protected void startSearch(String key) {
		if (!TextUtils.isEmpty(key)) {
			// The presenter gets the lower-case key; onSearchByNameLoaded compares it back to the
			// field with equalsIgnoreCase so that upper-case input still matches.
			String sSearch = key.toLowerCase();
            // A new presenter is made for each search, with this activity as its SearchByNameView,
            // so onSearchByNameLoaded and onSearchByNameError handle the outcome.
            SearchByNamePresenter searchByNamePresenter = new SearchByNamePresenter(this);
            showLoading();
            AppLog.log(logTag, "SearchDatas sSearchStr=" + sSearch+" type="+searchType);
            searchByNamePresenter.search(sSearch,searchType);
		}
	}

	/**
	 * Both branches set currentPage to 1, so the list state does not change the outcome; it is
	 * called when a search fails.
	 */
	public void resetPageFirst() {
		if(vodList==null||vodList.size()<=0){
			currentPage = 1;
		}else{
			currentPage = 1;
		}
	}

	public void restorePage() {
		if(vodList==null||vodList.size()<=0){
			currentPage = 1;
		}else{
			currentPage = 1;
		}
	}

	/**
	 * Reads columnData, so readIntentData must run first, as onCreate does.
	 */
	private void setTitle(){
		if(columnData!=null){
			typeTitle.setText(columnData.getTitle());
		}else{
			typeTitle.setText(getString(R.string.movelist_movie_string));
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	protected void setupExtras() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Read before the switch so the left-edge check can inspect the focused view's id and tag.
		View currentView = getCurrentFocus();
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			AppLog.log(logTag, "onKeyDown KEYCODE_DPAD_RIGHT vodDatas=" + vodList + " view=" + currentView);
			// Right edge of the keyboard moves focus into the result grid
			if (keyButtonF.hasFocus() || keyButtonL.hasFocus()
					|| keyButtonR.hasFocus() || keyButtonX.hasFocus()
					|| keyButton3.hasFocus() || keyButton9.hasFocus()
					|| deleteLayout.hasFocus() || false!=searchInput.hasFocus()) {
				if (false==(vodList == null || vodList.size() <= 0)) {
					focusFirstResult();
				}
				return true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Left column of the result grid returns focus to the keyboard
			if (currentView != null) {
				int viewID = currentView.getId();
				if (viewID == R.id.yue_details_item_rv) {
					int tag = (int) currentView.getTag();
					// Tags 0, 4, 8 and so on are the first items of their rows; a left press there
					// goes back to the keyboard, while other columns fall through to the default
					// handling.
					if (tag % 4 == 0) {
						handleLeftEdge();
						focusLastView();
						return true;
					}
				}
			}
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void focusLastView() {
		if (lastFocus != null) {
			// The saved view is made focusable again before the request, since requestFocus has no
			// effect on a view that is not focusable.
			lastFocus.setFocusable(true);
			lastFocus.requestFocus();
		}
	}

	private void handleLeftEdge() {
		
	}
	public void onBackPressed() {
		super.onBackPressed();
		// finish is called after the default back handling to end this screen.
		finish();
	}

	protected void setupListeners() {
		// The item listeners must exist before onSearchByNameLoaded hands them to a new adapter.
		createListeners();

	}

	private void focusFirstResult() {
		// After a new search lastFocusedItem is null and the first item is used.
		if (lastFocusedItem != null) {
			lastFocusedItem.requestFocus();
		} else {
			// The first item may not be laid out yet; retry twice after a delay
			RecyclerView.ViewHolder holder = resultList.findViewHolderForAdapterPosition(0);
			if (holder != null) {
				holder.itemView.requestFocus();
			} else {
				resultList.postDelayed(new Runnable() {
					public void run() {
						RecyclerView.ViewHolder holder = resultList.findViewHolderForAdapterPosition(0);
						if (holder != null) {
							holder.itemView.requestFocus();
						} else {
							resultList.postDelayed(new Runnable() {
								public void run() {
									RecyclerView.ViewHolder holder = resultList
											.findViewHolderForAdapterPosition(0);
									if (holder != null) {
										holder.itemView.requestFocus();
									}
								}
							}, 500);
						}
					}
				}, 500);
			}
		}
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the result list when the screen is destroyed; the loading dialog is also
		// dismissed in case a search was still running.
		if(vodList!=null){
			vodList.clear();
		}
		hideLoading();
		// Glide's memory cache is cleared on the main thread, while clearDiskCache runs on a new
		// thread because Glide does not allow it on the main thread.
		Glide.get(this).clearMemory();
		new Thread(new Runnable() {
			public void run() {
				Glide.get(NewSearchActivity.this).clearDiskCache();
			}
		}).start();
		System.gc();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}
	protected void showLoading() {
		AppUtils.showLoadingDialog(this, R.string.str_data_loading);
	}
	
	protected void hideLoading() {
		AppUtils.dismissLoadingDialog();
	}

	@Override
	public void onSearchByNameError(String msg) {
		// A failed search sets currentPage to 1, hides the loading dialog and shows the no-result
		// toast, but does not clear the list or the counters.
		resetPageFirst();
		hideLoading();
		AppUtils.showToast(context, getResources().getString(R.string.search_result_hint), R.mipmap.toast_err);
	}

	/**
	 * Rounds up to whole rows of four, with 1 for an empty list; for example, 9 items give 9 / 4 +
	 * 1 = 3 and 8 items give 2.
	 */
	public int computePageCount() {
		if(vodList==null||vodList.size()<=0){
			return 1;
		}else if(vodList.size()%4==0){
			return vodList.size()/4;
		}
		return (vodList.size()/4)+1;
	}

	@Override
	public void onSearchByNameLoaded(SearchByNameResult result, String key) {
		// Ignore results for a keyword that is no longer in the input field
		if (key != null && searchInput.getText() != null&&key.equalsIgnoreCase(searchInput.getText().toString())) {

			if (result != null && result.getAlbumList() != null&&result.getAlbumList().size()>0 ) {
				// A result for another category is skipped; with nothing shown yet, the check
				// below then shows the row text and the no-result toast.
				if(searchType.equals(result.getType())){
					if(vodList==null||vodList.size()<=0){
						currentPage = 1;
						// Same rounding as computePageCount; for example, 10 albums give 1 + 10 /
						// 4 = 3 rows, and 12 albums give exactly 3.
						if(result.getAlbumList().size()%4==0){
							pageCount =result.getAlbumList().size()/4;
						}else{
							pageCount =1 +result.getAlbumList().size()/4;
						}
						pageText.setText(currentPage + "/" + pageCount+ getString(R.string.line));
						totalText.setText(getString(R.string.total_movelist_number)
								+ result.getAlbumList().size()
								+ getString(R.string.total_movelist_numset));
						List<Album> list = result.getAlbumList();
						if (list != null && list.size() > 0) {
							AppLog.log(logTag, "for else  if 有搜索到内容");
							// vodList becomes the result's own list, and the cast below needs
							// getAlbumList to return an ArrayList or it throws
							// ClassCastException.
							vodList = list;
							adapter = new MovieTypeDetailsAdapter(context, (ArrayList<Album>) vodList,
									"", 0);
							adapter.setFocusListener(itemFocusListener);
							adapter.setClickListener(itemClickListener);
							resultList.setAdapter(adapter);
						}
					}else{
						// With results already shown, new albums are added to vodList, the row
						// count is worked out again, and the same adapter is refreshed.
						AppLog.log(logTag, "for if 有搜索到内容");
						List<Album> list = result.getAlbumList();
						if (list != null && list.size() > 0) {
							vodList.addAll(list);
							pageCount = computePageCount();
							adapter.notifyDataSetChanged();
						}
					}
					for (int i = 0; i < result.getAlbumList().size(); i++) {
					}
				}
				if ((vodList == null || vodList.size() <= 0)) {
					pageText.setText("1/" + pageCount
							+ getString(R.string.page));
					AppUtils.showToast(context, getResources().getString(R.string.search_result_hint), R.mipmap.toast_err);
					AppLog.log(logTag, "for循环结束");
				}
			}else{
				// With no albums in the answer, rows already shown are kept; with none shown, an
				// empty adapter replaces the grid and both counters are cleared.
				if(vodList!=null&&vodList.size()>0){
					AppLog.log(logTag, "else 有搜索到内容");
					currentPage = 1;
				}else{
					AppLog.log(logTag, "else 没有搜索到内容");
					AppUtils.showToast(context, getResources().getString(R.string.search_result_hint), R.mipmap.toast_err);
					vodList=new ArrayList<>();
					adapter = new MovieTypeDetailsAdapter(context, (ArrayList<Album>) vodList,
							"", 0);
					adapter.setFocusListener(itemFocusListener);
					adapter.setClickListener(itemClickListener);
					resultList.setAdapter(adapter);
					pageText.setText("");
					totalText.setText("");
					currentPage = 1;
				}
			}
			// Reached only for a key that matches the field, whichever branch ran above.
			hideLoading();
		}
	}

}
