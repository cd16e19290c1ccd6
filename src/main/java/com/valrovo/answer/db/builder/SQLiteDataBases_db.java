/*
 * Reads rows from a local SQLite database into model lists: experts of one type, the knowledge
 * channels of a table or the contents of one channel, question categories under a parent id, and
 * age types. Each method runs one query on the SQLiteDatabase the caller passes in, walks the
 * cursor building one model object per row from named columns, closes the cursor and returns the
 * list, empty when no row matches. The caller owns the database and must keep it open during the
 * call; table names are fixed except in getKnowledge_All, where the caller supplies the table.
 */
package com.valrovo.answer.db.builder;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrovo.answer.model.Ages;
import com.valrovo.answer.model.Expert;
import com.valrovo.answer.model.Knowledge;
import com.valrovo.answer.model.QuestionType;

import java.util.ArrayList;
import java.util.List;

public class SQLiteDataBases_db {

	public List<Expert> getQuaryAll_Expert(SQLiteDatabase InitDatabase,
			int selecte) {
		List<Expert> experts = new ArrayList<Expert>();
		// The type is concatenated into the selection, so selecte 3 yields "type=3".
		Cursor cs = InitDatabase.query("jc_expert", null, "type=" + selecte,
				null, null, null, null);
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop body
		// never runs and an empty list is returned.
		cs.moveToFirst();
		while (!cs.isAfterLast()) {
			// Indices are looked up again on every row; a missing column gives -1 and the read
			// that follows fails.
			int nameColumn = cs.getColumnIndex("name");
			int idColumn = cs.getColumnIndex("id");
			int typeColumn = cs.getColumnIndex("type");
			int desColumn = cs.getColumnIndex("des");
			int imgColumn = cs.getColumnIndex("img");
			int timeColumn = cs.getColumnIndex("time");
			Expert expert = new Expert();
			String name = cs.getString(nameColumn);
			String id = cs.getString(idColumn);
			int type = cs.getInt(typeColumn);
			String des = cs.getString(desColumn);
			String img = cs.getString(imgColumn);
			String time = cs.getString(timeColumn);
			expert.setExpertId(id);
			expert.setExpertImgUrl(img);
			expert.setExpertName(name);
			expert.setExpertTime(time);
			// The int column is stored as text, so type 3 becomes "3".
			expert.setExpertType(type + "");
			expert.setExpertInfo(des);
			experts.add(expert);// 将对象放在List中
			cs.moveToNext();
		}
		cs.close();
		return experts;
	}

	public List<Knowledge> getKnowledge_All(SQLiteDatabase InitDatabase,
			String dataBases_name) {
		Cursor cs = InitDatabase.query(dataBases_name, null, null, null, null,
				null, null, null);
		List<Knowledge> knowTexts = new ArrayList<Knowledge>();
		// The cursor starts before the first row, so moveToNext visits each row once and an empty
		// table yields an empty list.
		while (cs.moveToNext()) {
			Knowledge knowledge = new Knowledge();
			int channel_name = cs.getColumnIndex("channel_name");
			int channel_id = cs.getColumnIndex("channel_id");
			String name = cs.getString(channel_name);
			// This overload stores channel_id through setId, while the filtered overload stores
			// content_id through setChildId.
			int id = cs.getInt(channel_id);
			knowledge.setTitle(name);
			knowledge.setId(id);
			knowTexts.add(knowledge);
		}
		cs.close();
		return knowTexts;
	}

	public List<Knowledge> getKnowledge_All(SQLiteDatabase InitDatabase,
			String dataBases_name, int _id) {
		// Same table as the caller names, restricted to one channel; _id 5 gives the selection
		// "channel_id=5".
		Cursor cs = InitDatabase.query(dataBases_name, null, "channel_id="
				+ _id, null, null, null, null, null);

		List<Knowledge> knowTexts = new ArrayList<Knowledge>();
		while (cs.moveToNext()) {
			Knowledge knowledge = new Knowledge();
			int content_id = cs.getColumnIndex("content_id");
			int title = cs.getColumnIndex("title");
			int description = cs.getColumnIndex("description");
			int time = cs.getColumnIndex("release_date");
			int contentId = cs.getInt(content_id);
			String titleText = cs.getString(title);
			String descriptionText = cs.getString(description);
			String time_publish = cs.getString(time);
			knowledge.setChildId(contentId);
			knowledge.setTitle(titleText);
			knowledge.setDescription(descriptionText);
			knowledge.setReleaseDate(time_publish);
			knowTexts.add(knowledge);
		}
		cs.close();

		return knowTexts;
	}

	public List<QuestionType> getQuestion_all(SQLiteDatabase InitDatabase,
			String type) {
		List<QuestionType> questionTypes = new ArrayList<QuestionType>();
		// a null type leaves the parameter unbound, which matches no row
		Cursor cs = InitDatabase.query("jc_question_lb", null, "pid=?",
				type == null ? null : new String[] { type }, null, null, null,
				null);
		while (cs.moveToNext()) {
			QuestionType questionType = new QuestionType();
			int id = cs.getColumnIndex("id");
			int name = cs.getColumnIndex("name");
			int pid = cs.getColumnIndex("pid");

			String _id = cs.getString(id);
			String _name = cs.getString(name);
			// The pid column is read back as an int even though the filter value was bound as a
			// string.
			int _pid = cs.getInt(pid);
			questionType.setId(_id);
			questionType.setPid(_pid);
			questionType.setName(_name);
			questionTypes.add(questionType);
		}
		cs.close();
		return questionTypes;
	}

	public List<Ages> getAge_all(SQLiteDatabase InitDatabase) {
		List<Ages> ages = new ArrayList<Ages>();
		// No selection, so every age type row in the table is returned.
		Cursor cs = InitDatabase.query("jc_expert_agetype", null, null, null,
				null, null, null, null);
		while (cs.moveToNext()) {
			Ages age = new Ages();
			int id = cs.getColumnIndex("id");
			int name = cs.getColumnIndex("name");

			int _id = cs.getInt(id);
			String _name = cs.getString(name);
			age.setId(_id);
			age.setName(_name);
			ages.add(age);
		}
		cs.close();
		return ages;
	}
}
