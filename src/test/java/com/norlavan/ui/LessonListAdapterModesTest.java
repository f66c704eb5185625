/*
 * Builds LessonListAdapter directly on the vi dictionary and reads rows through getView with no
 * parent. The first constructor argument picks the mode, and the second picks the conversation in
 * mode 6. With the LESSON preference at 1, row 1 is drawn in redColor and row 0 in text_blue. Mode
 * 4 has no rows in this data.
 */
package com.norlavan.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.dalvifen.dictbox.DictBoxApp;
import com.norlavan.esven.R;
import com.norlavan.speech.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LessonListAdapter's modes on the app's vi data: what each row shows, and which row is marked. */
@RunWith(RobolectricTestRunner.class)
public class LessonListAdapterModesTest {

	@Test
	public void eachModeFillsItsRows() {
		DictBoxApp app = DictBoxApp.getApp();
		app.loadDictionary("vi");
		AppUtils.putPrefInt(app, "LESSON", 1);
		LessonListAdapter lessons = new LessonListAdapter(1, 0);
		assertEquals(2, lessons.getCount());
		assertRow(lessons, 1, "", "2. At the restaurant", "Ở nhà hàng");
		assertEquals(app.getResources().getColor(R.color.redColor), title(lessons, 1).getCurrentTextColor());
		assertEquals(app.getResources().getColor(R.color.text_blue), title(lessons, 0).getCurrentTextColor());

		assertRow(new LessonListAdapter(2, 0), 1, "", "2. Shopping", "Mua sắm");
		assertRow(new LessonListAdapter(3, 0), 0, "", "1. Family", "Gia đình");
		// mode 6: the lines of one conversation: person, English text, translation
		LessonListAdapter lines = new LessonListAdapter(6, 1);
		// Conversation 1 has four lines; row 1 is speaker B's.
		assertEquals(4, lines.getCount());
		assertRow(lines, 1, "B", "I would like a bowl of noodle soup.", "Tôi muốn một tô phở.");
		assertEquals(0, new LessonListAdapter(4, 0).getCount());
	}

	static TextView title(LessonListAdapter adapter, int row) {
		// A null convertView makes each call inflate a new row, and a null parent is enough since
		// the row is only read, never attached.
		return (TextView) adapter.getView(row, null, null).findViewById(R.id.en_Title);
	}

	/**
	 * tvPersonName holds text only in mode 6; in the other modes the callers expect it empty.
	 */
	static void assertRow(LessonListAdapter adapter, int row, String person, String title, String local) {
		View view = adapter.getView(row, null, null);
		assertEquals(person, ((TextView) view.findViewById(R.id.tvPersonName)).getText().toString());
		assertEquals(title, ((TextView) view.findViewById(R.id.en_Title)).getText().toString());
		assertEquals(local, ((TextView) view.findViewById(R.id.local_Title)).getText().toString());
	}
}
