/*
 * Turns parallel lists of job strings into list rows, choosing one of five row layouts for each
 * position. getView reads the ad flag and checks which of logo, salary and company are non-empty,
 * inflates the matching layout and stores its holder as the view tag. It then reads the tag back
 * through the same tests to fill the text and, for ad and logo rows, to load the logo image.
 * getCount, getItem and getItemId work only from mTitleList and the position.
 */
package com.dormeto.jobbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MenuListAdapterJob extends BaseAdapter {
    // Do NOT Change Variable Instance
    private Context context;
    /**
     * All five lists are read at the same position, so each must hold at least as many entries as
     * mTitleList, whose size sets the row count. Entries must be non-null because each one is
     * compared with equals.
     */
    private ArrayList<String> mTitleList;
    private ArrayList<String> mCompanyList;
    private ArrayList<String> mSalaryList;
    private ArrayList<String> mLogoList;
    private ArrayList<String> mAdList;


    // ViewHolderRow is a Class Dedicated to One UI Row
    static class ViewHolderRow {
        /**
         * Holds all four views of row.xml. The other holders carry fewer views, matching how much
         * data their layout shows.
         */
        public TextView TitleText;
        public TextView CompanyText;
        public TextView SalaryText;
        public ImageView Logo;
    }

    static class ViewHolderRowLarge {
        public TextView TitleText;
        public TextView CompanyText;
        public TextView SalaryText;
    }

    static class ViewHolderRowMedium {
        public TextView TitleText;
        public TextView CompanyText;
    }

    static class ViewHolderRowSmall {
        public TextView TitleText;
    }

    /**
     * Has the same fields as ViewHolderRow but is a separate type, so the cast in the second
     * cascade matches only rows inflated from row_ad.
     */
    static class ViewHolderRowAd {
        public TextView TitleText;
        public TextView CompanyText;
        public TextView SalaryText;
        public ImageView Logo;
    }

    // Parameterized Constructor
    //receives the values that are regarded as data to be Displayed.
    public MenuListAdapterJob(Context pContext, ArrayList<String> pTitleList ,ArrayList<String> pCompanyList ,ArrayList<String> pSalaryList, ArrayList<String> pLogoList, ArrayList<String> pAdList) {
        this.context=pContext;
        this.mTitleList=pTitleList;
        this.mCompanyList=pCompanyList;
        this.mSalaryList=pSalaryList;
        this.mLogoList= pLogoList;
        this.mAdList=pAdList;
    }

    // The row layout depends on whether the entry is an ad and on which fields are filled
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Each branch of the cascade below assigns this exactly once, so it is always set before
        // it is used and returned.
        View rowView;

        // Holder is initialized to null
        ViewHolderRow viewHolder = null;
        ViewHolderRowLarge viewHolderLarge = null;
        ViewHolderRowMedium viewHolderMedium = null;
        ViewHolderRowSmall viewHolderSmall = null;
        ViewHolderRowAd viewHolderAd = null;

        // Create a LayoutInflater inside the MenuListAdapter
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The ad test comes before every field test. An entry of "1" gets row_ad even when logo,
        // salary or company are empty, and any other value falls through to the field tests.
        if (mAdList.get(position).equals("1")) {
            viewHolderAd = new ViewHolderRowAd();
            // Inflate row_ad.xml
            rowView = inflater.inflate(R.layout.row_ad, null);
            viewHolderAd.TitleText = (TextView) rowView.findViewById(R.id.title);
            viewHolderAd.CompanyText = (TextView) rowView.findViewById(R.id.company);
            viewHolderAd.SalaryText = (TextView) rowView.findViewById(R.id.salary);
            viewHolderAd.Logo = (ImageView) rowView.findViewById(R.id.logo);
            rowView.setTag(viewHolderAd);
        // Wenn es keine Anzeige ist
        } else{
        // Non-ad rows pick the fullest layout their data fills, testing logo, then salary, then
        // company. Example: logo "", salary "", company "Acme" fails the first two tests and lands
        // on row_medium, which shows only the title and company.
        if(!mLogoList.get(position).equals("")){
            viewHolder = new ViewHolderRow();
            // Inflate row.xml
            rowView = inflater.inflate(R.layout.row, null);
            viewHolder.TitleText = (TextView) rowView.findViewById(R.id.title);
            viewHolder.CompanyText = (TextView) rowView.findViewById(R.id.company);
            viewHolder.SalaryText = (TextView) rowView.findViewById(R.id.salary);
            viewHolder.Logo = (ImageView) rowView.findViewById(R.id.logo);
            rowView.setTag(viewHolder);
        }
        else{
            // Reached only when the logo is empty. A non-empty salary selects row_large, and the
            // company text is still set there even if it is empty.
            if(!mSalaryList.get(position).equals("")){
                viewHolderLarge = new ViewHolderRowLarge();
                // Inflate row_large.xml
                rowView = inflater.inflate(R.layout.row_large, null);
                viewHolderLarge.TitleText = (TextView) rowView.findViewById(R.id.title);
                viewHolderLarge.CompanyText = (TextView) rowView.findViewById(R.id.company);
                viewHolderLarge.SalaryText = (TextView) rowView.findViewById(R.id.salary);
                rowView.setTag(viewHolderLarge);
            }
            else{
                if(!mCompanyList.get(position).equals("")){
                    viewHolderMedium = new ViewHolderRowMedium();
                    // Inflate row_medium.xml
                    rowView = inflater.inflate(R.layout.row_medium, null);
                    viewHolderMedium.TitleText = (TextView) rowView.findViewById(R.id.title);
                    viewHolderMedium.CompanyText = (TextView) rowView.findViewById(R.id.company);
                    rowView.setTag(viewHolderMedium);
                }
                else{
                    // Logo, salary and company are all empty, so the row shows only the title.
                    viewHolderSmall = new ViewHolderRowSmall();
                    // Inflate row_small.xml
                    rowView = inflater.inflate(R.layout.row_small, null);
                    viewHolderSmall.TitleText = (TextView) rowView.findViewById(R.id.title);
                    rowView.setTag(viewHolderSmall);
                }
            }
        }
        }

        // This cascade repeats the tests above in the same order, and each cast depends on that.
        // If one cascade changes without the other, the tag holds the wrong holder type and the
        // cast throws ClassCastException.
        if (mAdList.get(position).equals("1")) {
            // Get the Title at the Position Specified Localize ViewHolder
            viewHolderAd = (MenuListAdapterJob.ViewHolderRowAd) rowView.getTag();

            // Set the Title in ViewHolder TextView
            viewHolderAd.TitleText.setText(mTitleList.get(position));
            viewHolderAd.CompanyText.setText(mCompanyList.get(position));
            viewHolderAd.SalaryText.setText(mSalaryList.get(position));

            //Load Image
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(false)
                    .build();
            // The logo string is passed as the image URI. The image is cached in memory but not on
            // disc, and the shared ImageLoader must be initialized before this call.
            ImageLoader.getInstance().displayImage(mLogoList.get(position), viewHolderAd.Logo, options);
        } else{
        // Logo rows fill the same fields as ad rows; only the inflated layout differs.
        if(!mLogoList.get(position).equals("")){
            // Get the Title at the Position Specified Localize ViewHolder
            viewHolder = (MenuListAdapterJob.ViewHolderRow) rowView.getTag();

            // Set the Title in ViewHolder TextView
            viewHolder.TitleText.setText(mTitleList.get(position));
            viewHolder.CompanyText.setText(mCompanyList.get(position));
            viewHolder.SalaryText.setText(mSalaryList.get(position));

            //Load Image
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(false)
                    .build();
            ImageLoader.getInstance().displayImage(mLogoList.get(position), viewHolder.Logo, options);
        }
        else{
            // Salary rows have no logo view, so no image is loaded here.
            if(!mSalaryList.get(position).equals("")){
                // Get the Title at the Position Specified Localize ViewHolder
                viewHolderLarge = (MenuListAdapterJob.ViewHolderRowLarge) rowView.getTag();

                // Set the Title in ViewHolder TextView
                viewHolderLarge.TitleText.setText(mTitleList.get(position));
                viewHolderLarge.CompanyText.setText(mCompanyList.get(position));
                viewHolderLarge.SalaryText.setText(mSalaryList.get(position));
            }
            else{
                if(!mCompanyList.get(position).equals("")){
                    // Get the Title at the Position Specified Localize ViewHolder
                    viewHolderMedium = (MenuListAdapterJob.ViewHolderRowMedium) rowView.getTag();

                    // Set the Title in ViewHolder TextView
                    viewHolderMedium.TitleText.setText(mTitleList.get(position));
                    viewHolderMedium.CompanyText.setText(mCompanyList.get(position));
                }
                else{
                    // Get the Title at the Position Specified Localize ViewHolder
                    viewHolderSmall = (MenuListAdapterJob.ViewHolderRowSmall) rowView.getTag();

                    // Set the Title in ViewHolder TextView
                    viewHolderSmall.TitleText.setText(mTitleList.get(position));

                }
            }
        }
        }

        // The row is returned with its holder still attached as the tag.
        return rowView;
    }

    /**
     * The row count comes from mTitleList alone. If another list is shorter, getView throws
     * IndexOutOfBoundsException at the positions it lacks.
     */
    @Override
    public int getCount() {
        // Return a Count of Item Displayed
        return mTitleList.size();
    }

    @Override
    public Object getItem(int position) {
        // The item is the title string at that position.
        return mTitleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so a given id points to different data once the lists
        // change.
        return position;
    }


}
