/*
 * Shows the tags stored in the local NFC database as a list sorted by a saved column, and lets the
 * user narrow it through a sliding filter panel with a search text and a from/to date range. The
 * flag filterModeActive decides whether the adapter shows allTags or filteredTags, and
 * filterForActivity builds filteredTags from a source list, using the fields checked in
 * activeFilters. Filter text and dates are read from AppSettings at start and written back on each
 * change. Startup runs onCreate, then initialize, then showCompanyName, setupList and
 * setupFilterViews, so the list adapter exists before any filter callback can fire. Other screens
 * are started with request codes 3, 4 and 10, and onActivityResult either marks a tag in memory or
 * reloads the list.
 */
package pridatix.NFC;

import Items.TagData;

import app.adapter.AppSettings;
import app.adapter.FilterAdapter;
import app.adapter.TagListAdapter;
import app.common.AppUtils;
import common.EditorActionListener;
import app.common.HeightAnimation;
import app.common.MessageDialog;
import app.common.ToastUtils;
import app.common.UiFactory;
import app.database.NfcDatabase;
import app.nfc.model.FieldType;
import app.nfc.model.SelectableField;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pridatix.NFC.Lib.MyDate;
import pridatix.NFC2.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TagListActivity extends BaseLoginAct
{
	public ListView    tagListView;
	public Context     hostActivity;
	public NfcDatabase tagStore;
	public TagListAdapter tagAdapter;
	public TextView    searchTextField, dateFromText, dateToText;
	public LinearLayout filterPanel;
	public ImageView   filterToggleIcon, filterArrowIcon, dateFromIcon, dateToIcon;
	/**
	 * allTags is the full sorted list and filteredTags is null until a filter is first applied, so
	 * loops over it check for null first; activeFilters holds SelectableField entries whose
	 * checked flag picks the tag fields to match.
	 */
	public ArrayList   allTags, filteredTags, activeFilters;
	public String      filterText;
	/**
	 * A MyDate wrapping null means that bound is unset, and filterForActivity reads a null
	 * getDate() as "no date filter".
	 */
	public MyDate      dateFrom = new MyDate((Date) null), dateTo = new MyDate((Date) null);
	/**
	 * Filter mode can stay on while the panel is collapsed through a header click, which is why
	 * the two flags are kept separately.
	 */
	public boolean     filterModeActive, filterPanelShown;

	/**
	 * Clears the marks in the database first, then resets the pending flag on the in-memory tags,
	 * so refreshList(false) can redraw the rows without querying again.
	 */
	public void clearSelection()
	{
		tagStore.resetTags();
		for (int i = 0; i < allTags.size(); i++)
		{
			TagData item = (TagData) allTags.get(i);
			item.setIsPendingUpdate(Boolean.valueOf(false));
		}
		if (filteredTags != null)
		{
			for (int i = 0; i < filteredTags.size(); i++)
			{
				TagData item = (TagData) filteredTags.get(i);
				item.setIsPendingUpdate(Boolean.valueOf(false));
			}
		}
		refreshList(Boolean.valueOf(false));
	}

	public final boolean containsIgnoreCase(String source, String pattern)
	{
		// Both sides are lower-cased, so "ABC" matches "b"; neither argument may be null.
		return source.toLowerCase().contains(pattern.toLowerCase());
	}

	/**
	 * Returns the given list object itself when there is no text and neither date is set;
	 * otherwise it returns a new list with the matching tags in their original order.
	 */
	public final ArrayList filterForActivity(ArrayList tagCollection, String filterText,
			MyDate dateFrom, MyDate dateTo)
	{
		if ((filterText == null) && (dateFrom.getDate() == null) && (dateTo.getDate() == null))
			return tagCollection;
		boolean byText, byDate;
		if (filterText != null)
		{
			byText = true;
		}
		else
		{
			byText = false;
		}
		if ((dateFrom.getDate() != null) || (dateTo.getDate() != null))
		{
			byDate = true;
		}
		else
		{
			byDate = false;
		}
		ArrayList result = new ArrayList();
		for (int i = 0; i < tagCollection.size(); i++)
		{
			TagData currentTag       = (TagData) tagCollection.get(i);
			boolean isSelected       = false;
			boolean textFilterFound  = false;
			boolean textFilterResult = false;
			boolean dateFilterFound  = false;
			boolean dateFilterResult = false;
			// For each tag every filter entry is checked: the "Found" flags record that a checked
			// field of that kind exists, and the "Result" flags record that at least one of those
			// fields matched, so matches across fields of one kind combine with OR.
			for (int j = 0; j < activeFilters.size(); ++j)
			{
				SelectableField filter = (SelectableField) activeFilters.get(j);
				// field codes used here: 0 is serial, 1 is product name, 8 is catalog number,
				// 6 is last name and 7 is department. Codes 2, 3, 4, 5 and 9 are the date fields.
				if ((filter.code == 1) && filter.checked && byText)
				{
					textFilterFound = true;
					boolean tagSelection = containsIgnoreCase(
							currentTag.getProductName(), filterText);
					if (tagSelection)
					{
						textFilterResult = true;
					}
				}
				if ((filter.code == 0) && filter.checked && byText)
				{
					textFilterFound = true;
					boolean tagSelection = containsIgnoreCase(
							currentTag.getSerialNumber(), filterText);
					if (tagSelection)
					{
						textFilterResult = true;
					}
				}
				if ((filter.code == 8) && filter.checked && byText)
				{
					textFilterFound = true;
					boolean tagSelection = containsIgnoreCase(
							currentTag.getCatalogNumber(), filterText);
					if (tagSelection)
					{
						textFilterResult = true;
					}
				}
				if ((filter.code == 6) && filter.checked && byText)
				{
					textFilterFound = true;
					boolean tagSelection = containsIgnoreCase(
							currentTag.getLastName(), filterText);
					if (tagSelection)
					{
						textFilterResult = true;
					}
				}
				if ((filter.code == 7) && filter.checked && byText)
				{
					textFilterFound = true;
					boolean tagSelection = containsIgnoreCase(
							currentTag.getDepartment(), filterText);
					if (tagSelection)
					{
						textFilterResult = true;
					}
				}
				if ((filter.code == 2) && filter.checked && byDate)
				{
					dateFilterFound = true;
					MyDate tagDate = currentTag.inspectionDate;
					if (tagDate.isBetween(dateFrom, dateTo))
					{
						dateFilterResult = true;
					}
				}
				if ((filter.code == 3) && filter.checked && byDate)
				{
					dateFilterFound = true;
					MyDate tagDate = currentTag.productionDate;
					if (tagDate.isBetween(dateFrom, dateTo))
					{
						dateFilterResult = true;
					}
				}
				if ((filter.code == 4) && filter.checked && byDate)
				{
					dateFilterFound = true;
					MyDate tagDate = currentTag.issueDate;
					if (tagDate.isBetween(dateFrom, dateTo))
					{
						dateFilterResult = true;
					}
				}
				if ((filter.code == 5) && filter.checked && byDate)
				{
					dateFilterFound = true;
					MyDate tagDate = currentTag.activationDate;
					if (tagDate.isBetween(dateFrom, dateTo))
					{
						dateFilterResult = true;
					}
				} else if ((filter.code == 9) && filter.checked && byDate)
				{
					dateFilterFound = true;
					MyDate tagDate = currentTag.createDate;
					if (tagDate.isBetween(dateFrom, dateTo))
					{
						dateFilterResult = true;
					}
				}
			}
			// Text only: the tag is kept if any checked text field matched, or if no text field is
			// checked at all. For example, with the text "ab" and only date fields checked, every
			// tag passes.
			if (byText && !byDate && (!textFilterFound || textFilterResult))
			{
				isSelected = true;
			}
			// Dates only: same rule as for text, so with no date field checked the date range does
			// not narrow the list.
			if (!byText && byDate && (!dateFilterFound || dateFilterResult))
			{
				isSelected = true;
			}
			// Text and dates both given: each kind with a checked field has to match
			if (byText && byDate)
			{
				if (textFilterFound && dateFilterFound)
				{
					if (textFilterResult && dateFilterResult)
					{
						isSelected = true;
					}
				} else if (textFilterFound)
				{
					if (textFilterResult)
					{
						isSelected = true;
					}
				} else if (!dateFilterFound || dateFilterResult)
				{
					isSelected = true;
				}
			}
			if (isSelected)
			{
				result.add(currentTag);
			}
		}
		return result;
	}

	/**
	 * Hides the keyboard before collapsing the panel; the focus check avoids reading a window
	 * token from a null view. filterPanelShown is set right away, not when the animation ends.
	 */
	public void hideFilterPanel(Runnable completedAction)
	{
		InputMethodManager inputManager = (InputMethodManager)
				getSystemService(Context.INPUT_METHOD_SERVICE);

		if (((Activity) hostActivity).getCurrentFocus() != null)
			inputManager.hideSoftInputFromWindow(((Activity) hostActivity).getCurrentFocus().getWindowToken(), 0);

		HeightAnimation slideUp = new HeightAnimation(filterPanel, HeightAnimation.AnimMode.Hide, completedAction);
		filterPanel.startAnimation(slideUp);
		filterPanelShown = false;
	}

	/**
	 * Must run after setupFilterViews has found the views. Setting the search text fires
	 * searchTextWatcher, but filterModeActive is still false at that point, so the watcher returns
	 * without filtering.
	 */
	public void loadFilterState()
	{
		filterText = AppSettings.getFiltrText(this);
		dateFrom = AppSettings.getFiltrDataOd(this);
		dateTo = AppSettings.getFiltrDataDo(this);
		searchTextField.setText(filterText);

		dateFromText.setText(dateFrom.getDateString());
		dateToText.setText(dateTo.getDateString());
	}

	/**
	 * Focuses the search field and asks for the keyboard, then starts the expand animation;
	 * completedAction is handed to the animation.
	 */
	public void showFilterPanel(Runnable completedAction)
	{
		InputMethodManager inputManager = (InputMethodManager)
				getSystemService(Context.INPUT_METHOD_SERVICE);

		searchTextField.requestFocus();
		inputManager.showSoftInput(searchTextField, InputMethodManager.SHOW_IMPLICIT);

		HeightAnimation slideDown = new HeightAnimation(filterPanel, HeightAnimation.AnimMode.Show, completedAction);
		filterPanel.startAnimation(slideDown);
		filterPanelShown = true;
	}

	/**
	 * Returns the index of the first tag whose id equals the saved focus id, or 0 when no tag
	 * matches or the list is empty.
	 */
	public final int findSavedTagPosition(ArrayList tagList)
	{
		int savedFocusId = AppSettings.getTagListFocusId(this);
		for (int i = 0; i < tagList.size(); i++)
		{
			TagData tag = (TagData) tagList.get(i);
			if (tag.getTagId() == savedFocusId)
				return i;
		}
		return 0;
	}

	/**
	 * Without a tag table it shows an error and returns before any view setup, so tagAdapter and
	 * the filter views stay unset.
	 */
	public void initialize()
	{
		tagStore = new NfcDatabase(this);
		if (!tagStore.hasTagTable())
		{
			MessageDialog.showErrorResFinish(TagListActivity.this,
					R.string.msg_brak_danych_synchronizuj, AppUtils.FinishMode.DO_FINISH);
			return;
		}
		showCompanyName();
		setupList();
		setupFilterViews();
	}

	/**
	 * With reloadData true it queries the database again in the saved sort order, and in filter
	 * mode it also re-reads the checked fields and filters again. With false it only shows the
	 * current lists again, which is used after changing flags in memory.
	 */
	public void refreshList(Boolean reloadData)
	{
		// Also guards the case where initialize returned early and tagAdapter was never created.
		if (!tagStore.hasTagTable())
			return;
		ArrayList sourceList;
		if (filterModeActive)
		{
			if (reloadData.booleanValue())
			{
				String columnId = FieldType.getKeyByCode(AppSettings.getTagSortId(this));
				loadActiveFilters();
				allTags = tagStore.getSortedTags(columnId);
				filteredTags = filterForActivity(allTags, filterText, dateFrom, dateTo);
			}
			sourceList = filteredTags;
		} else
		{
			if (reloadData.booleanValue())
			{
				String columnId = FieldType.getKeyByCode(AppSettings.getTagSortId(this));
				allTags = tagStore.getSortedTags(columnId);
			}
			sourceList = allTags;
		}
		tagAdapter.replaceItems(sourceList);
		// Only this path calls notifyDataSetChanged; the listeners below call replaceItems alone.
		tagAdapter.notifyDataSetChanged();
	}

	public void setupList()
	{
		String fieldName   = FieldType.getKeyByCode(AppSettings.getTagSortId(this));
		ArrayList tags     = tagStore.getSortedTags(fieldName);
		// ArrayList.clone is shallow, so allTags is a separate list that holds the same TagData
		// objects as the adapter's list; changing a flag on one tag changes it in both.
		allTags            = (ArrayList) tags.clone();
		int savedPosition  = findSavedTagPosition(tags);
		tagAdapter         = new TagListAdapter(this, tags);
		tagListView        = findViewById(R.id.lv_tags);
		tagListView.setAdapter(tagAdapter);
		tagListView.setOnItemClickListener(itemClickListener);
		// Posted so the selection is applied after the ListView has taken the new adapter.
		tagListView.post(() -> scrollToPosition(savedPosition));

		RelativeLayout header = findViewById(R.id.rl_hd_tag_list);
		header.setOnClickListener(headerClickListener);
	}

	public void setupFilterViews()
	{
		filterPanel = findViewById(R.id.ll_filtr);
		// The panel starts collapsed at height 0, and HeightAnimation grows it from there.
		filterPanel.getLayoutParams().height = 0;
		dateFromIcon = findViewById(R.id.img_filtr_data_od);
		dateFromIcon.setOnClickListener(dateFromClickListener);
		dateToIcon = findViewById(R.id.img_filtr_data_do);
		dateToIcon.setOnClickListener(dateToClickListener);
		dateFromText = findViewById(R.id.tv_filtr_data_od);
		dateFromText.setOnClickListener(dateFromClickListener);
		dateToText = findViewById(R.id.tv_filtr_data_do);
		dateToText.setOnClickListener(dateToClickListener);
		searchTextField = findViewById(R.id.ed_filtr_text);
		searchTextField.addTextChangedListener(searchTextWatcher);
		searchTextField.setOnEditorActionListener(new EditorActionListener());
		filterToggleIcon = findViewById(R.id.img_filtr);
		filterToggleIcon.setImageResource(R.drawable.ic_filtr_open);
		filterToggleIcon.setOnClickListener(filterToggleListener);
		filterArrowIcon = findViewById(R.id.img_filtr_up_down);
		// The arrow stays hidden until filterOpenedAction shows it.
		filterArrowIcon.setVisibility(View.GONE);
		filterModeActive = false;
		filterPanelShown = false;
		// Active filters are loaded before the saved text and dates so the field set is ready
		// before filtering can start.
		loadActiveFilters();
		loadFilterState();
	}

	public void showCompanyName()
	{
		TextView caption = findViewById(R.id.tv_firma_nadzor);
		// In the supervisor and firm versions the caption is shown only when a name is found; if
		// none is found, its visibility is left as the layout set it.
		if (App.isSupervisorVersion() || App.isFirmVersion())
		{
			int companyId = AppSettings.getFirmaNadzorSelId(this);
			String companyName = tagStore.getFirmName(companyId);
			if (companyName != null)
			{
				caption.setVisibility(View.VISIBLE);
				caption.setText(getString(R.string.str_firma) + " " + companyName);
			}
		} else
			caption.setVisibility(View.GONE);
	}

	public final void loadActiveFilters()
	{
		// Starts from the default field set and applies the saved checked states to it.
		ArrayList defaultFields = SelectableField.getDefaultFields();
		activeFilters = FilterAdapter.restoreChecked(hostActivity, defaultFields);
	}

	public final void scrollToPosition(int index)
	{
		tagListView.setSelection(index);
	}

	public final void onTagClick(AdapterView<?> parent, View view, int position, long id)
	{
		TagData selectedTag = (TagData) parent.getItemAtPosition(position);
		Intent intent = new Intent(view.getContext(), TagListViewActivity.class);
		// The tag id travels under "TagsId", and request code 3 is handled in onActivityResult.
		intent.putExtra("TagsId", selectedTag.getTagId());
		startActivityForResult(intent, 3);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 2)
		{
			switch (resultCode)
			{
				case Activity.RESULT_OK:
					refreshList(Boolean.TRUE);
					showCompanyName();
					break;
			}
		}
		if (requestCode == 3)
		{
			switch (resultCode)
			{
				// Result 1 means the detail screen returned a tag id under "TagsId"; every tag
				// with that id in both lists is marked pending, and the list is redrawn without a
				// database query.
				case 1:
					int tagId = data.getExtras().getInt("TagsId");
					for (int i = 0; i < allTags.size(); i++)
					{
						TagData item = (TagData) allTags.get(i);
						if (item.getTagId() == tagId)
							item.setIsPendingUpdate(Boolean.valueOf(true));
					}
					if (filteredTags != null)
					{
						for (int i = 0; i < filteredTags.size(); i++)
						{
							TagData item = (TagData) filteredTags.get(i);
							if (item.getTagId() == tagId)
								item.setIsPendingUpdate(Boolean.valueOf(true));
						}
					}
					refreshList(Boolean.valueOf(false));
					break;
			}
		}
		// 4 is the sorting screen and 10 the filtering screen; the list is reloaded whatever the
		// result code, so a new sort order or new checked fields take effect.
		if (requestCode == 4 || requestCode == 10)
		{
			refreshList(Boolean.TRUE);
		}
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag_list);
		// Set before initialize, because loadActiveFilters and the listeners cast or pass
		// hostActivity.
		hostActivity = this;
		initialize();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_tag_list, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.menu_clear_scan:
				// When nothing is marked, a toast is shown and no confirmation dialog is opened.
				if (!tagStore.hasTags())
				{
					ToastUtils.showToast(this, R.string.ts_brak_zaznaczen);
					return true;
				}
				MessageDialog.showQuestion(this, R.string.msg_czy_wyczysc_zaznacz
						, new MessageDialog.ButtonClickListener()
						{
							public void onButtonClick(Activity activity, MessageDialog.ButtonId id)
							{
								if (id == MessageDialog.ButtonId.DLG_BT_YES)
									clearSelection();
							}
						});
				return true;
			case R.id.menu_sorting:
				startActivityForResult(new Intent(this, SortingActivity.class), 4);
				return true;
			case R.id.menu_filtering:
				startActivityForResult(new Intent(this, FilteringActivity.class), 10);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public final AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) -> onTagClick(parent, view, position, id);

	public final View.OnClickListener headerClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// The header toggles the panel only in filter mode, and only the arrow icon changes.
			if (filterModeActive)
			{
				if (!filterPanelShown)
				{
					showFilterPanel(TagListActivity.this.arrowUpAction);
				} else
					hideFilterPanel(TagListActivity.this.arrowDownAction);
			}
		}
	};

	public final View.OnClickListener filterToggleListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Entering filter mode filters allTags with the current text and dates; leaving it
			// puts allTags back in the adapter.
			if (!filterModeActive)
			{
				showFilterPanel(TagListActivity.this.filterOpenedAction);
				filteredTags = TagListActivity.this.filterForActivity(allTags, filterText,
						dateFrom, dateTo);
				tagAdapter.replaceItems(filteredTags);
			} else
			{
				hideFilterPanel(TagListActivity.this.filterClosedAction);
				tagAdapter.replaceItems(allTags);
			}
			// The flag flips after the branch, so both branches above test the old state.
			filterModeActive = (!filterModeActive);
		}
	};

	/**
	 * Runs when the expand animation finishes and switches the icons to the "filter open" look.
	 */
	public final Runnable filterOpenedAction = new Runnable()
	{
		public void run()
		{
			filterToggleIcon.setImageResource(R.drawable.ic_filtr_close);
			filterArrowIcon.setImageResource(R.drawable.ic_arrow_up);
			filterArrowIcon.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Runs when the collapse animation finishes and hides the arrow again.
	 */
	public final Runnable filterClosedAction = new Runnable()
	{
		public void run()
		{
			filterToggleIcon.setImageResource(R.drawable.ic_filtr_open);
			filterArrowIcon.setImageResource(R.drawable.ic_arrow_down);
			filterArrowIcon.setVisibility(View.GONE);
		}
	};

	public final Runnable arrowUpAction = new Runnable()
	{
		public void run()
		{
			filterArrowIcon.setImageResource(R.drawable.ic_arrow_up);
		}
	};

	public final Runnable arrowDownAction = new Runnable()
	{
		public void run()
		{
			filterArrowIcon.setImageResource(R.drawable.ic_arrow_down);
		}
	};

	public final TextWatcher searchTextWatcher = new TextWatcher()
	{
		public void afterTextChanged(Editable s)
		{
			// Typing outside filter mode only changes the field's text.
			if (!filterModeActive)
				return;
			if (s != null)
			{
				final String text = s.toString();
				// Filtering is posted to the message queue instead of running inside the text
				// callback.
				tagListView.post(new Runnable()
				{
					public void run()
					{
						ArrayList tagCollection;
						// If the new text extends the previous one, any tag that contains it also
						// contains the old text, so searching the old result is enough. For
						// example, going from "ab" to "abc" filters filteredTags, while going from
						// "abc" to "ab" scans allTags again.
						if ((filterText != null) && (text.startsWith(filterText)))
						{
							tagCollection = filteredTags;
						} else
							tagCollection = allTags;
						filteredTags = TagListActivity.this.filterForActivity(
								tagCollection, text, dateFrom, dateTo);
						TagListActivity.this.tagAdapter.replaceItems(filteredTags);
						// filterText changes only inside the posted run, so the next prefix check
						// compares against the text that was last filtered.
						filterText = text;
					}
				});
				// Saved at once, before the posted filtering runs.
				AppSettings.setFiltrText((Activity) hostActivity, s.toString());
			} else
			{
				TagListActivity.this.tagAdapter.replaceItems(allTags);
				filterText = null;
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}
	};

	public final View.OnClickListener dateFromClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			Context context = v.getContext();
			// The from-picker receives the current to-date as well, and the to-picker below
			// receives the current from-date.
			UiFactory.showDatePicker(context,
					dateFrom, null, dateTo, getString(R.string.str_filtr_data_od_header),
					dateFromSetListener, clearDateFromListener);
		}
	};

	public final View.OnClickListener dateToClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			Context context = v.getContext();
			UiFactory.showDatePicker(context,
					dateTo, dateFrom, null, getString(R.string.str_filtr_data_do_header),
					dateToSetListener, clearDateToListener);
		}
	};

	public final DatePickerDialog.OnDateSetListener dateFromSetListener = new DatePickerDialog.OnDateSetListener()
	{
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			Calendar calendar = Calendar.getInstance();
			// The from-date is set to 00:00:00.000 of the chosen day; monthOfYear is zero-based,
			// as Calendar expects.
			calendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			dateFrom = new MyDate(calendar.getTime());
			dateFromText.setText(dateFrom.getDateString());
			// Filtering starts again from allTags, because a new date can widen the result.
			filteredTags = TagListActivity.this.filterForActivity(
					allTags, filterText, dateFrom, dateTo);
			tagAdapter.replaceItems(filteredTags);
			AppSettings.setFiltrDataOd((Activity) hostActivity, dateFrom);
		}
	};

	public final DatePickerDialog.OnDateSetListener dateToSetListener = new DatePickerDialog.OnDateSetListener()
	{
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			Calendar calendar = Calendar.getInstance();
			// The to-date is set to 23:59:59 so the whole chosen day is included. For example,
			// from 5 to 5 covers the 5th from 00:00:00 to 23:59:59.
			calendar.set(year, monthOfYear, dayOfMonth, 23, 59, 59);
			calendar.set(Calendar.MILLISECOND, 0);
			dateTo = new MyDate(calendar.getTime());
			dateToText.setText(dateTo.getDateString());
			filteredTags = TagListActivity.this.filterForActivity(
					allTags, filterText, dateFrom, dateTo);
			tagAdapter.replaceItems(filteredTags);
			AppSettings.setFiltrDataDo((Activity) hostActivity, dateTo);
		}
	};

	public final DialogInterface.OnClickListener clearDateFromListener
			= new DialogInterface.OnClickListener()
	{
		public void onClick(DialogInterface dialog, int which)
		{
			// Clearing puts back a null-date MyDate, so this bound no longer limits the filter;
			// the whole list is filtered again and the saved value is removed.
			dateFrom = new MyDate((Date) null);
			dateFromText.setText("");
			filteredTags = TagListActivity.this.filterForActivity(
					allTags, filterText, dateFrom, dateTo);
			tagAdapter.replaceItems(filteredTags);
			AppSettings.clearFiltrDataOd((Activity) hostActivity);
		}
	};

	public final DialogInterface.OnClickListener clearDateToListener
			= new DialogInterface.OnClickListener()
	{
		public void onClick(DialogInterface dialog, int which)
		{
			// The same as clearing the from-date, but for the upper bound.
			dateTo = new MyDate((Date) null);
			dateToText.setText("");
			filteredTags = TagListActivity.this.filterForActivity(
					allTags, filterText, dateFrom, dateTo);
			tagAdapter.replaceItems(filteredTags);
			AppSettings.clearFiltrDataDo((Activity) hostActivity);
		}
	};
}
