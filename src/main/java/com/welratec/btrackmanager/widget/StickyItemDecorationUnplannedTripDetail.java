package com.welratec.btrackmanager.widget;

/**
 * Day headers of the unplanned-trip detail list: the section decoration, with each header also
 * giving the day's distance total and unit.
 */
public class StickyItemDecorationUnplannedTripDetail extends RecyclerSectionItemDecoration {

    public StickyItemDecorationUnplannedTripDetail(int headerOffset, boolean sticky, SectionCallback callback) {
        super(headerOffset, sticky);
        addsectioncallback(new RecyclerSectionItemDecoration.SectionCallback() {
            @Override
            public boolean isSection(int position) {
                return callback.isSection(position);
            }

            @Override
            public CharSequence getSectionHeader(int position) {
                return callback.getSectionHeader(position) + "   " + callback.getTotalTravel(position)
                        + " " + callback.getDistanceUnit(position);
            }
        });
    }

    public interface SectionCallback extends RecyclerSectionItemDecoration.SectionCallback {
        String getTotalTravel(int position);

        String getDistanceUnit(int position);
    }
}
