/*
 * Checks both history adapters by binding three results into one recycled holder in turn and
 * recording what the two line views show after each bind. The expected "1+2|=3;|;5|;" shows three
 * things. A text split at "\n" fills both lines. A text with no "\n" leaves both lines empty
 * rather than keeping the previous row's text. The scientific 角度制 prefix is not shown.
 */
package com.bridetra.calculator.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bridetra.calculator.R;
import com.bridetra.calculator.db.model.BcResult;
import com.bridetra.calculator.db.model.SciResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** History rows, bound one after another to the same recycled holder. */
@RunWith(RobolectricTestRunner.class)
public class ResultAdaptersTest {
    /**
     * Wrapped in the app's defaultTheme so the row layout inflates with the app's theme.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.defaultTheme);

    /** Binds the rows "1+2\n=3", "7" and "5\n" in turn to one holder. */
    private void showsEachRowsOwnLines(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        // One holder serves all three positions, as when a RecyclerView reuses a scrolled-off row.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        String shown = "";
        for (int position = 0; position < 3; position++) {
            adapter.onBindViewHolder(holder, position);
            shown += ((TextView) holder.itemView.findViewById(R.id.tv_result_1)).getText() + "|"
                    + ((TextView) holder.itemView.findViewById(R.id.tv_result_2)).getText() + ";";
        }
        // Row "7" must clear what row 0 left, and "5\n" shows an empty second line.
        assertEquals("1+2|=3;|;5|;", shown);
    }

    @Test
    public void basicRowsShowTheirOwnLines() {
        BcResultAdapter adapter = new BcResultAdapter(context);
        adapter.setResults(Arrays.asList(new BcResult(1L, "1+2\n=3", "", ""),
                new BcResult(2L, "7", "", ""), new BcResult(3L, "5\n", "", "")));
        showsEachRowsOwnLines(adapter);
    }

    @Test
    public void scientificRowsShowTheirOwnLines() {
        SciResultAdapter adapter = new SciResultAdapter(context);
        adapter.setResults(Arrays.asList(new SciResult(1L, "角度制1+2\n=3", "", ""),
                new SciResult(2L, "7", "", ""), new SciResult(3L, "5\n", "", "")));
        showsEachRowsOwnLines(adapter);
    }
}
