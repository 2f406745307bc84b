package net.mivorio.dev260045.app458267;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * One page for each row of a cursor; getItem(Cursor) makes a page with the cursor moved to it.
 */
public abstract class CursorPagerAdapter extends FragmentStatePagerAdapter {
    private Cursor cursor;

    public CursorPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    public abstract Fragment getItem(Cursor cursor);

    @Override
    public Fragment getItem(int position) {
        // The page is made from the row the cursor sits on. getItem(Cursor) must read what it
        // needs at once, because making another page moves the same cursor.
        cursor.moveToPosition(position);
        return getItem(cursor);
    }

    @Override
    public int getCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    /**
     * Every page is made anew after a swap.
     */
    @Override
    public int getItemPosition(Object object) {
        // On notifyDataSetChanged, every page is dropped and rebuilt, so no page keeps showing a
        // row of the previous cursor.
        return POSITION_NONE;
    }

    public Cursor getCursor() {
        return cursor;
    }

    public void swapCursor(Cursor newCursor) {
        // The previous cursor is not closed here, so its owner must close it.
        cursor = newCursor;
        notifyDataSetChanged();
    }
}
