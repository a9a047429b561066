/*
 * Feeds a list of sites to a list view, one row per site, showing its name, its boundary count and
 * its enabled path count, and lets a supervisor delete a site from its row. A delete runs from the
 * row's button through a confirmation dialog to a background task that calls the site service. The
 * site is removed from the adapter and the rows refreshed only when the service reports success.
 * The list passed in is the one the base adapter holds and edits, so removals show up in mSites
 * too.
 */
package com.pelvirel.screens.sites.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvirel.R;
import com.pelvirel.greendao.Site;
import com.pelvirel.path.services.PathServiceFactory;
import com.pelvirel.services.BoundaryServiceFactory;
import com.pelvirel.services.SiteServiceFactory;
import com.pelvirel.services.UserServiceFactory;

import java.util.List;

public class SitesAdapter extends ArrayAdapter<Site> {

    private final List<Site> mSites;

    private final Context mContext;
    /**
     * Read once when the adapter is built, so a later change of the user's role is not seen by an
     * existing adapter.
     */
    private boolean canUserDeleteSite;

    public SitesAdapter(Context context, List<Site> sitesList) {

        super(context, R.layout.item_site, sitesList);
        mSites = sitesList;
        mContext = context;
        canUserDeleteSite = UserServiceFactory.getInstance().isSupervisor();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view;
        ViewHolder viewHolder;

        // Rows are recycled: a row is inflated and its holder stored as the tag only when no old
        // row is given; otherwise the holder is read back from the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = inflater.inflate(R.layout.item_site, parent, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // The button is shown and wired only for supervisors; for everyone else its visibility
        // stays as the layout sets it.
        if (canUserDeleteSite) {
            viewHolder.mBtnDeleteSite.setVisibility(View.VISIBLE);
            viewHolder.mBtnDeleteSite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured at each bind, and since the supervisor flag never
                    // changes, a recycled row's listener is replaced every time and points at the
                    // row's current position.
                    showConfirmation(position);
                }
            });

        }

        ViewHolder holder = (ViewHolder) view.getTag();
        holder.setSite(mSites.get(position));

        return view;
    }

    /**
     * Cancel only closes the dialog; OK dismisses it and starts the delete for the same position.
     */
    void showConfirmation(final int pos) {
        new AlertDialog.Builder(getContext())
            .setMessage(R.string.are_you_sure_you_want_to_delete_this_site)
            .setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    deleteSite(pos);
                }
            })
            .setNegativeButton(R.string.cancel, null)
            .show();
    }

    /**
     * The progress dialog is indeterminate and cannot be cancelled; the task shows it before the
     * delete and dismisses it afterward.
     */
    private void deleteSite(int i) {
        ProgressDialog progress = new ProgressDialog(getContext());
        progress.setMessage(mContext.getString(R.string.deleting_site));
        progress.setIndeterminate(true);
        progress.setCancelable(false);

        DeleteSiteTask deleteSiteTask = new DeleteSiteTask(getItem(i), i, progress);
        deleteSiteTask.execute();
    }

    class ViewHolder {

        @BindView(R.id.txt_site_name)
                TextView siteName;
        @BindView(R.id.txt_site_boundary_number)
                TextView numberOfBoundaries;
        @BindView(R.id.txt_site_location)
                TextView numberOfPaths;

        @BindView(R.id.btn_delete_site)
        View mBtnDeleteSite;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * Counts are fetched from the services on the calling thread at every bind, and only the
         * list sizes are shown. For example, three boundaries give "3 " followed by the boundaries
         * label.
         */
        void setSite(Site site) {
            siteName.setText(site.getName());

            List<?> boundaries = BoundaryServiceFactory.getInstance().getBoundaries(site.getId().longValue());
            numberOfBoundaries.setText(String.format("%d " + mContext.getString(R.string.boundaries), boundaries.size()));

            List<?> pathList = PathServiceFactory.getInstance().getEnabledPaths(site.getId());
            numberOfPaths.setText(String.format("%d " + mContext.getString(R.string.paths), pathList.size()));
        }
    }

    /**
     * The delete call runs off the main thread, while onPreExecute and onPostExecute run on it, so
     * the dialog and the list are touched only there.
     */
    class DeleteSiteTask extends AsyncTask<Void, Void, Boolean> {

        private final Site site;
        private final ProgressDialog progress;
        private final int position;

        public DeleteSiteTask(Site site, int position, ProgressDialog progress) {
            this.site = site;
            this.progress = progress;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return SiteServiceFactory.getInstance().deleteSite(site.getId());
        }

        @Override
        protected void onPostExecute(Boolean deleted) {
            super.onPostExecute(deleted);

            progress.dismiss();
            // When the result is false the site stays in the list and a short message is shown.
            if (deleted) {
                removeItemAtPosition(position);
            } else {
                Toast.makeText(mContext, R.string.unable_to_delete_site, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Looks up the item at the saved position, removes it from the backing list, then refreshes
     * the rows.
     */
    private void removeItemAtPosition(int i) {
        remove(getItem(i));
        notifyDataSetChanged();
    }

}
