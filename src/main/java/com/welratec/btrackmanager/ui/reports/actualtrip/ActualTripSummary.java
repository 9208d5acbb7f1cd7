/*
 * Shows the actual-trip report, or emergency trips when the "Emergency Trip" argument is true, as
 * five date-range tabs over a ViewPager, with each page an ActualTripSummaryFragment. Selecting a
 * tab, applying a custom range and changing the trip category all lead into sendFragmentCall. That
 * method picks the from/to calendars, shows them in the header and asks the visible page to load
 * data with the current sorting and category. Tab 4 is the custom range, which the date picker
 * stores in calFromCustom/calToCustom. A sorting change only re-sorts the loaded page and does not
 * reload it.
 */
package com.welratec.btrackmanager.ui.reports.actualtrip;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.utility.DateUtility;
import com.welratec.btrackmanager.model.ReportDateTime;
import com.welratec.btrackmanager.ui.dialog.DateRangePickerDialog;
import com.welratec.btrackmanager.widget.BaseFragment;
import com.welratec.btrackmanager.widget.MyRadioGroup;

import java.util.Calendar;

public class ActualTripSummary extends BaseFragment implements ViewPager.OnPageChangeListener,
    DateRangePickerDialog.DateRangePickerClickIntegration {

  @BindView(R.id.tv_from_day)
  AppCompatTextView tvFromDay;
  @BindView(R.id.tv_from_day_of_week)
  AppCompatTextView tvFromDayOfWeek;
  @BindView(R.id.tv_from_month)
  AppCompatTextView tvFromMonth;
  @BindView(R.id.panel_to_date)
  ViewGroup panelToDate;
  @BindView(R.id.tv_to_day)
  AppCompatTextView tvToDay;
  @BindView(R.id.tv_to_day_of_week)
  AppCompatTextView tvToDayOfWeek;
  @BindView(R.id.tv_to_month)
  AppCompatTextView tvToMonth;
  @BindView(R.id.tab_layout)
  TabLayout tabLayout;
  @BindView(R.id.view_pager)
  ViewPager viewPager;
  @BindView(R.id.btn_date)
  ImageButton btnDate;
  private Unbinder unbinder;
  private ViewPagerAdapter viewPagerAdapter;
  /**
   * Tab to restore when the view is rebuilt or the picker is cancelled; being a field, it survives
   * onDestroyView, and the next onCreateView reselects it.
   */
  private int iLastTabPosition = 0;
  private String[] tabTitle;
  /**
   * Sent with each load and to the page adapter's sortBy; the popup switches it between "A to Z"
   * and "Z_to_A".
   */
  private String defaultSorting = "A to Z";
  private PopupWindow pmSorting;
  private DateRangePickerDialog dateRangePickerDialog;
  /**
   * Custom range chosen in the picker; both stay null until the first valid Apply, which is what
   * makes tab 4 open the picker instead of loading.
   */
  private Calendar calFromCustom, calToCustom;
  /**
   * Trip-type filter sent with each load: "planned", "emergency", or empty for all; sortingPopup
   * first sets it from isEmergency.
   */
  private String tripCategory;
  private boolean isEmergency;
  String CUSTOM, TODAY, YESTERDAY, WEEK, MONTH;
  /**
   * False until sendFragmentCall first has a full date range; that call is sent as "Open" with
   * "From Tree", and every later one as "Filter" with an empty string, even if the first went to
   * the settings dialog for lack of internet.
   */
  private boolean isTabSelected;

  public ActualTripSummary() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_actual_trip, container, false);
    
    unbinder = ButterKnife.bind(this, view);
    isEmergency = getArguments() != null && getArguments().getBoolean("Emergency Trip");
    setTitle(isEmergency ? getMyContext().getString(R.string.emergency_trip)
        : getMyContext().getString(R.string.actual_trip));

    init();

    setToolbarVisibility(true);
    setHasOptionsMenu(true);

    return view;
  }

  private void init() {
    tabTitle = new String[]{TODAY, YESTERDAY, WEEK, MONTH, CUSTOM};
    viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
    // Keeps one page on each side of the current one alive in the pager.
    viewPager.setOffscreenPageLimit(1);
    viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
    tabLayout.setupWithViewPager(viewPager);
    viewPager.addOnPageChangeListener(this);
    // Deferred until after the pager lays out, by which time sortingPopup below has set
    // tripCategory. At position 0 selecting the tab would not change the page, so onPageSelected
    // is called directly to force the first load.
    viewPager.post(() -> {
      if (iLastTabPosition == 0) {
        onPageSelected(iLastTabPosition);
      } else {
        tabLayout.getTabAt(iLastTabPosition).select();
      }
    });
    
    pmSorting = sortingPopup();
    
    dateRangePickerDialog = new DateRangePickerDialog(getActivity(), R.style.FullScreenDialog);
    dateRangePickerDialog.setClickIntegration(this, 31);
    
    btnDate.setOnClickListener(v -> {
      openDateRangePickerDialog();
    });
  }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

  /**
   * Finds the page by the tag FragmentPagerAdapter gives it, "android:switcher:<pager
   * id>:<position>", so this relies on the default position-based item ids and on the page already
   * having been added.
   */
  private ActualTripSummaryFragment getCurrentLoadedFragment() {
    return ((ActualTripSummaryFragment) getChildFragmentManager().findFragmentByTag(
        "android:switcher:" + R.id.view_pager + ":" + viewPager.getCurrentItem()));
  }
  
  /**
   * The date range comes from DateUtility for tabs 0 to 3 and from the stored custom range for tab
   * 4. For example, a first visit to tab 4 with no custom range clears the picker, opens it and
   * leaves both calendars null, so nothing loads until onApplyClick calls back here.
   */
  private void sendFragmentCall() {
    ReportDateTime reportDateTime = DateUtility
        .getReportDateFromTabPosition(tabLayout.getSelectedTabPosition());

        Calendar fromCal, toCal;
        setHeaderText();
        if (tabLayout.getSelectedTabPosition() == 4) {
            if (calFromCustom == null && calToCustom == null) {
        dateRangePickerDialog.removeSelectedDate();
        openDateRangePickerDialog();
        fromCal = null;
        toCal = null;
      } else {
        fromCal = calFromCustom;
        toCal = calToCustom;
      }
    } else {
      // Only predefined tabs are recorded here; onApplyClick records tab 4 itself.
      iLastTabPosition = tabLayout.getSelectedTabPosition();
      fromCal = reportDateTime.getFromCalender();
      toCal = reportDateTime.getToCalender();
    }
        
        if (fromCal != null && toCal != null) {
      setFromDate(fromCal);
      setToDate(toCal);
      
      if (isInternetAvailable()) {
        getCurrentLoadedFragment()
            .getActualTripData(fromCal, toCal, tabLayout.getSelectedTabPosition(), defaultSorting,
                tripCategory, isTabSelected ? "Filter" : "Open", isTabSelected ? "" : "From Tree");
      } else {
                openSettingDialog();
      }
            isTabSelected = true;
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {
    // Every page change, including one caused by selecting a tab in tabLayout, reloads data for
    // the new tab.
    sendFragmentCall();
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  private void setFromDate(Calendar cal) {
    tvFromDay.setText(DateUtility.getDayOfMonth(cal));
    tvFromDayOfWeek.setText(DateUtility.getWeekName(cal, getMyContext()));
    tvFromMonth.setText(
        DateUtility.getMonthNameShort(cal, getMyContext()) + " " + DateUtility.getYear(cal));
  }

  private void setToDate(Calendar cal) {
    tvToDay.setText(DateUtility.getDayOfMonth(cal));
    tvToDayOfWeek.setText(DateUtility.getWeekName(cal, getMyContext()));
    tvToMonth.setText(
        DateUtility.getMonthNameShort(cal, getMyContext()) + " " + DateUtility.getYear(cal));
  }

  /**
   * Builds the focusable full-screen popup holding the sort and trip-type radio groups; tapping
   * its background panel dismisses it.
   */
  private PopupWindow sortingPopup() {
        LayoutInflater inflater = (LayoutInflater) getMyContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    
    View pmView = inflater.inflate(R.layout.lay_menu_report, null);
    PopupWindow pmSorting = new PopupWindow(pmView, ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT, true);
    pmSorting.setBackgroundDrawable(null);
        MyRadioGroup rgSort = pmView.findViewById(R.id.rg_sort);
        MyRadioGroup rgTripCategory = pmView.findViewById(R.id.rg_trip_category);
    
    RadioButton rb_a2z = pmView.findViewById(R.id.rb_a2z);
    RadioButton rb_z2a = pmView.findViewById(R.id.rb_z2a);
        RadioButton rb_all = pmView.findViewById(R.id.rb_all);
        RadioButton rb_actual = pmView.findViewById(R.id.rb_actual);
        RadioButton rb_emergency = pmView.findViewById(R.id.rb_emergency);

        TextView tvSortingTitle = pmView.findViewById(R.id.tv_sorting_title);
        TextView tvTripCategory = pmView.findViewById(R.id.tv_trip_category);
        TextView tvMenuFilter = pmView.findViewById(R.id.tv_menu_filter);

        rgTripCategory.setVisibility(View.VISIBLE);
        tvMenuFilter.setVisibility(View.VISIBLE);

    pmView.findViewById(R.id.panel_sorting).setOnClickListener(v -> pmSorting.dismiss());

        // The initial checks and tripCategory are set before the listeners below are attached, so
        // they trigger no reload.
        if (isEmergency) {
            rb_emergency.setChecked(true);
            tripCategory = "emergency";
        } else {
            rb_actual.setChecked(true);
            tripCategory = "planned";
        }

        tvSortingTitle.setText(R.string.trip_name);
        tvTripCategory.setText(R.string.trip_type);

        rb_a2z.toggle();

        rgSort.setOnCheckedChangeListener(checkedId -> {
      switch (checkedId) {
        case R.id.rb_a2z:
          defaultSorting = "A to Z";
          break;
        case R.id.rb_z2a:
          defaultSorting = "Z_to_A";
          break;
      }
      // Re-sorts the rows already loaded in the visible page; no new data is fetched.
      getCurrentLoadedFragment().getAdapter().sortBy(defaultSorting);
      pmSorting.dismiss();
    });

        // Unlike sorting, a category change refetches through sendFragmentCall with the current
        // tab's range.
        rgTripCategory.setOnCheckedChangeListener(checkedId -> {
      switch (checkedId) {
        case R.id.rb_all:
          tripCategory = "";
          sendFragmentCall();
          break;
        case R.id.rb_actual:
          tripCategory = "planned";
          sendFragmentCall();
          break;
        case R.id.rb_emergency:
          tripCategory = "emergency";
          sendFragmentCall();
          break;
      }
      pmSorting.dismiss();
    });

        return pmSorting;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_more, menu);
    
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == R.id.three_dot) {
      View three_dot = getActivity().findViewById(R.id.three_dot);
      pmSorting.showAsDropDown(three_dot);
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onApplyClick(Calendar fromDate, Calendar toDate) {
    // isValidDate comes from BaseFragment; an invalid range stores nothing and leaves the picker
    // open.
    if (isValidDate(fromDate, toDate) && dateRangePickerDialog != null) {
      calFromCustom = fromDate;
      calToCustom = toDate;
      iLastTabPosition = tabLayout.getSelectedTabPosition();
      dateRangePickerDialog.dismiss();

      // When another tab is showing, selecting tab 4 moves the pager, and onPageSelected loads the
      // new range. When tab 4 is already selected, no page change fires, so the load is called
      // directly.
      if (iLastTabPosition != 4) {
        iLastTabPosition = 4;
        tabLayout.getTabAt(4).select();
      } else {
        sendFragmentCall();
      }

    }
  }

  @Override
  public void onCancelClick() {
    if (dateRangePickerDialog != null) {
      dateRangePickerDialog.dismiss();
    }
    
    // Returns to the last recorded tab; getTabAt gives null for a bad index, and the catch absorbs
    // the resulting exception.
    try {
      tabLayout.getTabAt(iLastTabPosition).select();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void openDateRangePickerDialog() {
    // With no stored custom range, both ends of the picker start at the current moment, using one
    // Calendar instance for both.
    if (calFromCustom == null && calToCustom == null) {
      Calendar tempCal = Calendar.getInstance();
      dateRangePickerDialog.setFromToCal(tempCal, tempCal);
    } else {
      dateRangePickerDialog.setFromToCal(calFromCustom, calToCustom);
    }
    
    if (dateRangePickerDialog != null) {
      dateRangePickerDialog.show();
    }
  }
  
  /**
   * The to-date panel is hidden on the first two tabs and shown on the other three.
   */
  private void setHeaderText() {
    btnDate.setVisibility(View.GONE);
    if (tabLayout.getSelectedTabPosition() == 0 || tabLayout.getSelectedTabPosition() == 1) {
      panelToDate.setVisibility(View.GONE);
    } else {
      panelToDate.setVisibility(View.VISIBLE);
    }
    btnDate.setVisibility(View.VISIBLE);
  }

  private class ViewPagerAdapter extends FragmentPagerAdapter {

    private ViewPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Parcelable saveState() {
      return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      // Titles come from tabTitle, whose length also fixes the page count at five.
      return tabTitle[position];
    }

    @Override
    public ActualTripSummaryFragment getItem(int position) {
      // Each position gets a new ActualTripSummaryFragment; pages differ only in the range and
      // filters that sendFragmentCall passes to them.
      return ActualTripSummaryFragment.newInstance();
    }

    @Override
    public int getCount() {
      return tabTitle.length;
    }
  }
}
