package com.zenberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.zenberio.activity.RequestFragment;
import com.zenberio.activity.RequestTabActivity;
import com.zenberio.ui.widget.FootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The list footer and the tab pager that the list screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	/**
	 * A tap while a load is running must not start a second one, loadEnd re-arms the footer, and
	 * after noResoure taps do nothing until reset.
	 */
	@Test
	public void footerLoadsOnTapOnceAtATimeAndStopsWhenNothingIsLeft() throws Exception {
		Host host = new Host();
		RequestTabActivity screen = (RequestTabActivity) host.start(new Intent(host.app, RequestTabActivity.class));
		final int[] loads = { 0 };
		FootView footView = new FootView(screen);
		footView.setOnLoadListener(new FootView.LoadListener() {
			@Override
			public void startLoadSuccess() {
				loads[0]++;
			}
		});
		new ListView(screen).addFooterView(footView);
		TextView hint = (TextView) footView.findViewById(R.id.foot_hint_tv);

		// The second tap lands while the first load is still open, so it is ignored and the count
		// stays at 1.
		footView.performClick();
		footView.performClick();
		assertEquals(1, loads[0]);
		// Only loadEnd makes the next tap load again.
		footView.loadEnd();
		footView.performClick();
		assertEquals(2, loads[0]);

		// Marking the end before loadEnd still keeps the footer off: the tap after it does not
		// load, and the hint shows the end-of-data text.
		footView.noResoure();
		footView.loadEnd();
		footView.performClick();
		assertEquals(2, loads[0]);
		assertEquals(screen.getString(R.string.netdata_over), hint.getText().toString());

		// reset is the only step here that re-enables loading after the end was reached.
		footView.reset();
		footView.performClick();
		assertEquals(3, loads[0]);
	}

	@Test
	public void requirementPagerSwitchesPagesAndTellsTheScreen() throws Exception {
		Host host = new Host();
		RequestTabActivity screen = (RequestTabActivity) host.start(new Intent(host.app, RequestTabActivity.class));
		host.runFor(1);
		ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
		// Three pages, one per place type, with the first page's button selected at start.
		assertEquals(3, pager.getAdapter().getCount());
		assertTrue(screen.findViewById(R.id.beg_line_btn).isSelected());

		// Paging by swipe or code must move the button selection too, not only the buttons moving
		// the pager.
		pager.setCurrentItem(2);
		host.runFor(1);

		assertTrue(screen.findViewById(R.id.beg_near_btn).isSelected());
		assertFalse(screen.findViewById(R.id.beg_line_btn).isSelected());
		// Asks the adapter for the page at position 2 to check that it is a shown RequestFragment.
		Object page = pager.getAdapter().instantiateItem(pager, 2);
		assertTrue(page instanceof RequestFragment);
		assertTrue(((RequestFragment) page).getView().isShown());

		// The 同城 button maps to pager index 1.
		screen.findViewById(R.id.beg_city_btn).performClick();
		host.runFor(1);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(screen.findViewById(R.id.beg_city_btn).isSelected());
	}
}
