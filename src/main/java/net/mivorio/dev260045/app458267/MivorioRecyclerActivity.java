package net.mivorio.dev260045.app458267;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

/**
 * A screen with a list: puts createAdapter's adapter on the list in rss_main and hands it the
 * loader's cursor. The layout hooks describe the grid that the screens ask for; the list here shows
 * one column.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {
    private ItemListenerHost adapter;

    protected abstract int getFeedCategory();

    protected abstract boolean isRefreshEnabled();

    protected abstract RecyclerView.Adapter createAdapter();

    public abstract ItemBindingUtils getItemBindingUtils();

    protected abstract float getDecorationSize();

    protected abstract int getDecorationType();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract int getLayoutColumns();

    protected abstract float getLayoutMaxSpanSize();

    protected abstract int getLayoutMaxSpansLandscape();

    protected abstract int getLayoutMaxSpansPortrait();

    protected abstract float getLayoutMinSpanSize();

    protected abstract int getLayoutMinSpans();

    protected abstract int getLayoutStyle();

    protected abstract boolean getLayoutMatchNaturalSpanSize();

    protected abstract Class<?> getContentActivityClass();

    protected abstract Intent getActivityIntent();

    protected abstract void showRefreshIndicator();

    protected abstract void hideRefreshIndicator();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createAdapter must return an ItemListenerHost, or this cast throws as the screen starts.
        adapter = (ItemListenerHost) createAdapter();
        // super.onCreate has already called setContentView, so the list from rss_main exists here.
        RecyclerView list = (RecyclerView) findViewById(R.id.list);
        list.setAdapter(adapter);
    }

    protected void swapCursor(Cursor cursor) {
        // This is valid only after onCreate has set the adapter. A null cursor empties the list,
        // and the caller still owns the cursor.
        adapter.swapCursor(cursor);
    }
}
