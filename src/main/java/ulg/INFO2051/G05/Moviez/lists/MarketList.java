package ulg.INFO2051.G05.Moviez.lists;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

import ulg.INFO2051.G05.Moviez.R;
import ulg.INFO2051.G05.Moviez.databaseRelated.UserDB;
import ulg.INFO2051.G05.Moviez.enums.referenceEnum;

/**
 * This class will create a list of the current categories available for the user to buy
 */
public class MarketList extends BaseAdapter {
    /**
     * Store the name of the categories available
     */
    private final ArrayList<String> nameCategories;
    /**
     * Store the price of the categories
     */
    private final ArrayList<String> priceCategories;

    /**
     * Context of the activity
     */
    private final Activity context;
    /**
     * User element
     */
    private final UserDB usrDB;

    /**
     * Constuctor of the class
     * @param context activity context
     * @param name {@see nameCategories}
     * @param price {@see priceCategories}
     * @param usr User information
     */
    public MarketList(Activity context, ArrayList<String> name, ArrayList<String> price, UserDB usr) {
        super();
        this.context = context;
        this.nameCategories = name;
        this.priceCategories = price;
        this.usrDB = usr;
    }

    @Override
    public int getCount() {
        return this.nameCategories.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns a view that displays the data at the specified position in the data set.
     * @param position index of item in the list
     * @param convertView view that will be affected to the listView
     * @param parent parent of the current view
     * @return the view to be output
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_market_layout, parent, false);
            holder = new ViewHolder();
            holder.txtViewTitle = convertView.findViewById(R.id.categoryName);
            holder.txtViewDescription = convertView.findViewById(R.id.categoryValue);
            holder.button = convertView.findViewById(R.id.btn_buy);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        // a recycled row may come from another category, so the button is set on each bind
        holder.button.setEnabled(!usrDB.ownedCategories.contains(this.nameCategories.get(position)));
        // Set the background
        convertView.setBackgroundResource(R.drawable.list_background);

        ViewHolder mainViewholder = (ViewHolder) convertView.getTag();
        mainViewholder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //In case the user has enough coins to buy the category
                if (usrDB.coins >= Integer.parseInt(priceCategories.get(position))) {
                    // Add the new category to the user's owned categories
                    usrDB.ownedCategories.add(nameCategories.get(position));
                    //Updates the database
                    FirebaseDatabase database = FirebaseDatabase.getInstance();
                    DatabaseReference myRef = database.getReference(referenceEnum.USERS + usrDB.uid);
                    myRef.child(referenceEnum.USER_CATEGORIES.toString()).setValue(usrDB.ownedCategories);
                    usrDB.coins = usrDB.coins - Integer.parseInt(priceCategories.get(position));
                    myRef.child(referenceEnum.USER_COINS.toString()).setValue(usrDB.coins);
                    mainViewholder.button.setEnabled(false);
                    Toast.makeText(context, R.string.buying_ok, Toast.LENGTH_SHORT).show();
                } else {
                    mainViewholder.button.setEnabled(false);
                    Toast.makeText(context, R.string.not_enough_coins, Toast.LENGTH_SHORT).show();//sorry, not enough coins to buy this kind of category

                }
            }
        });
        holder.txtViewTitle.setText(nameCategories.get(position));
        holder.txtViewDescription.setText(priceCategories.get(position));


        return convertView;
    }

    /**
     * Internal clas uses to store the view fields
     */
    private class ViewHolder {
        TextView txtViewTitle;
        TextView txtViewDescription;
        Button button;

    }
}
