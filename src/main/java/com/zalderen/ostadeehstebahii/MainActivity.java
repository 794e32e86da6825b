package com.zalderen.ostadeehstebahii;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

public class MainActivity extends ListActivity {
    String[] matn, names;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        matn = getResources().getStringArray(R.array.matn);
        names = new String[matn.length];
        for (int i = 0; i < matn.length; i++)
            names[i] = "قسمت " + (i + 1);
        setListAdapter(new CustomListbar1(this, names));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        if (position > CustomListbar1.openCount(this) - 1)
            return;
        Intent intent = new Intent(this, Show.class);
        intent.putExtra("ghesmatroman", names[position]);
        intent.putExtra("matn", matn[position]);
        intent.putExtra("roz", position);
        intent.putExtra("onvan", names[position]);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings)
            startActivity(new Intent(this, Set.class));
        return super.onOptionsItemSelected(item);
    }
}
