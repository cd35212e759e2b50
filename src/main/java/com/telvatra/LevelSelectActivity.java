/*
 * Builds a grid of level names from the XML files in the levels assets folder and starts
 * GamePlayActivity for the chosen level. A tap uses the intent from levelIntent. A long press uses
 * the intent from prepareLevelIntent and shows a toast saying the checkpoint was reset. If the
 * folder cannot be listed, the activity shows an error and closes.
 */
package com.telvatra;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.slimescape.R;

public class LevelSelectActivity extends Activity {

    /**
     * Filled once in onCreate; list positions index straight into it because the adapter is built
     * from this same array.
     */
    public String[] levelNames;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.level_select);

        GridView list = findViewById(R.id.level_select_list);

        try {
            // The ".xml" file names under the "levels" assets folder become the level names, with
            // the ".xml" removed. Other files there (levels.sql) are not levels.
            final List<String> names = new ArrayList<>();
            for (String name : getAssets().list("levels")) {
                if (name.endsWith(".xml")) {
                    // The anchored regex strips only a trailing .xml, so forest.xml gives forest.
                    names.add(name.replaceAll("\\.xml$", ""));
                }
            }
            // Names keep the order the asset listing returned; an empty folder gives an empty
            // grid.
            levelNames = names.toArray(new String[0]);
        } catch (IOException ex) {
            Log.e("LevelSelectActivity", "Cannot load level list!", ex);
            Toast.makeText(this, "Cannot load level list!", Toast.LENGTH_SHORT).show();
            finish();
            // Returning here keeps the adapter from being built over a null array.
            return;
        }

        list.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, levelNames));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(GamePlayActivity.levelIntent(
                        LevelSelectActivity.this, levelNames[position]));
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(GamePlayActivity.prepareLevelIntent(
                        LevelSelectActivity.this, levelNames[position]));
                Toast.makeText(LevelSelectActivity.this, "Level checkpoint reset",
                        Toast.LENGTH_SHORT).show();
                return true;
            }
        });
    }
}
