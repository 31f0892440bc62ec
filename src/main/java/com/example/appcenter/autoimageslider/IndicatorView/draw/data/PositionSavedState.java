/*
 * Carries three indicator positions through view state saving. It writes them after the parent
 * state into a Parcel and reads them back in the same order through CREATOR.
 */
package com.example.appcenter.autoimageslider.IndicatorView.draw.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class PositionSavedState extends View.BaseSavedState {

    /**
     * Parcelable needs this static CREATOR, which rebuilds instances with the Parcel constructor
     * below.
     */
    public static final Parcelable.Creator<PositionSavedState> CREATOR = new Parcelable.Creator<PositionSavedState>() {

        public PositionSavedState createFromParcel(Parcel in) {
            return new PositionSavedState(in);
        }

        public PositionSavedState[] newArray(int size) {
            return new PositionSavedState[size];
        }
    };

    public int selectedPosition;
    public int selectingPosition;
    public int lastSelectedPosition;

    public PositionSavedState(Parcelable superState) {
        super(superState);
    }

    public int getLastSelectedPosition() {
        return lastSelectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getSelectingPosition() {
        return selectingPosition;
    }

    public void setLastSelectedPosition(int lastSelectedPosition) {
        this.lastSelectedPosition = lastSelectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setSelectingPosition(int selectingPosition) {
        this.selectingPosition = selectingPosition;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The order here (selected, selecting, last selected) must match the reads in the Parcel
        // constructor, or values land in the wrong fields.
        dest.writeInt(selectedPosition);
        dest.writeInt(selectingPosition);
        dest.writeInt(lastSelectedPosition);
    }

    public PositionSavedState(Parcel in) {
        // The parent state must be read first, because writeToParcel wrote it first.
        super(in);
        selectedPosition = in.readInt();
        selectingPosition = in.readInt();
        lastSelectedPosition = in.readInt();
    }
}
