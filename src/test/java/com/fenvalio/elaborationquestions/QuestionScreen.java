/*
 * Test helper that reads and operates the poll question screen through its root view, whether it
 * comes from the activity or a fragment. The current question is the first child of the
 * `questionBaseView` container, and title, error and text-box lookups all start from that view.
 * `click` and `next` idle the main looper after the click, so work posted by handlers has finished
 * before the caller asserts. `click` and `type` return `this`, so a call to `next` can follow
 * them.
 */
package com.fenvalio.elaborationquestions;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvalio.activity.elabquestionsview.QuesBaseView;
import com.shopalongapp.R;

/** Reads and works the question screen (activity or fragment) the way a participant does. */
final class QuestionScreen {

    private final View root;

    QuestionScreen(View root) {
        this.root = root;
    }

    /** The question view shown. */
    QuesBaseView shown() {
        // Child 0 of the container is the current question; `getChildAt` gives null while the
        // container is empty, which the callers' waits test for.
        return (QuesBaseView) ((ViewGroup) root.findViewById(R.id.questionBaseView)).getChildAt(0);
    }

    String title() {
        return ((TextView) shown().findViewById(R.id.text_question_title)).getText().toString();
    }

    /** The error line under the question, or null while it is hidden. */
    String error() {
        // The error line is the question view's second child.
        TextView error = (TextView) shown().getChildAt(1);
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : null;
    }

    String button() {
        return ((TextView) root.findViewById(R.id.bottom_next_button)).getText().toString();
    }

    void next() {
        root.findViewById(R.id.bottom_next_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown view with this text (a choice, a button). */
    View view(String text) {
        View view = find(shown(), text);
        // Fails the test and names the missing text, instead of returning null.
        assertNotNull("no view shows " + text, view);
        return view;
    }

    QuestionScreen click(String text) {
        view(text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }

    /** Types into the n-th visible text box of the shown question. */
    QuestionScreen type(int n, String text) {
        // A one-element array serves as a countdown shared across the recursive calls of `edit`.
        int[] left = {n};
        EditText box = edit(shown(), left);
        assertNotNull("no text box " + n, box);
        box.setText(text);
        return this;
    }

    /**
     * Depth-first search for an exact text match. A view that is not `VISIBLE` is skipped together
     * with its whole subtree, and `EditText` is excluded so typed text never matches.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && !(view instanceof EditText) && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static EditText edit(View view, int[] left) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Each visible `EditText` reached uses one step of the countdown; the match is the one
        // seen while the count is 0. With n = 1, the first box takes the count from 1 to 0 and is
        // passed over, and the second box is returned.
        if (view instanceof EditText && left[0]-- == 0) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = edit(((ViewGroup) view).getChildAt(i), left);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
