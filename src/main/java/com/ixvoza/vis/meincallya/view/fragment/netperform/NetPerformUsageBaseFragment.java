/*
 * Lists the apps with the largest share of mobile data measured by the ROContext service. Each
 * onResume shows the loading state. It then either reads the top-ten entries from RODataMediator
 * and shows them through AppUsageAdapter, or, when the service is not running, hands loading to
 * the presenter. The entries become three position-aligned lists: names, percentage texts and
 * icons. The list's empty view covers the case with no rows.
 */
package com.ixvoza.vis.meincallya.view.fragment.netperform;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.tm.corelib.ROContext;
import com.tm.corelib.RODataMediator;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.presenter.netperform.NetPerformUsagePresenter;
import com.ixvoza.vis.meincallya.view.activity.PhoneBaseActivity;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NetPerformUsageBaseFragment extends CallYaFragment<NetPerformUsagePresenter, Object> {



    @InjectView(R.id.listview_usage)
    ListView mListViewUsage;

    @InjectView(R.id.emptyView)
    View mEmptyView;


    /**
     * Pattern "###" prints the whole number without decimals, so 42.6 becomes "43" and the row
     * shows "43%".
     */
    private DecimalFormat mFormatterApps = new DecimalFormat("###");

    private RODataMediator dataMediator;

    /**
     * Filled by getPackageIconFromNameList and read by AppUsageAdapter.getView; it must match the
     * adapter's names list in size and order.
     */
    private ArrayList<Drawable> iconList;

    ListAdapter mAdapter;


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_net_perform_usage;
    }

    @Override
    protected NetPerformUsagePresenter createPresenter() {
        return new NetPerformUsagePresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initUI();

    }

    @Override
    public void onResume() {
        super.onResume();
        // On the running-service path, showContent at the end of updateTopTenMobileUsageApps ends
        // this loading state.
        showLoading();
        if (ROContext.isServiceRunning()) {
            dataMediator = RODataMediator.getInstance();
            updateTopTenMobileUsageApps();
        } else {
            // Nothing is measured: the content shows the list's empty view.
            presenter.loadViewData();
        }
    }

    private void initUI() {
        ((PhoneBaseActivity) getActivity()).setActionBarTitle(getString(R.string.netperform));


        // Set before any adapter exists, so with no adapter or an empty one the ListView shows
        // mEmptyView instead of rows.
        mListViewUsage.setEmptyView(mEmptyView);

    }

    /**
     * Matches by visible label, not package name. Each name is compared with the label of every
     * installed application and takes the icon of the first match, or else the system default app
     * icon. Exactly one icon is added per name, so the result lines up with nameList by index.
     * Labels are reloaded for each name, so the cost grows with names times installed apps.
     */
    private ArrayList<Drawable> getPackageIconFromNameList(List<String> nameList) {

        PackageManager pm = getActivity().getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        ArrayList<Drawable> iconList = new ArrayList<>();


        for (int i = 0; i < nameList.size(); i++) {
            boolean found = false;
            String label = nameList.get(i);

            for (int j = 0; j < packages.size(); j++) {

                ApplicationInfo applicationInfo = packages.get(j);
                String appLabel = pm.getApplicationLabel(applicationInfo).toString();
                if (label.equals(appLabel)) {
                    iconList.add(pm.getApplicationIcon(applicationInfo));
                    found = true;
                    break;
                }
            }


            if (!found) {
                iconList.add(getResources().getDrawable(android.R.drawable.sym_def_app_icon));
            }
        }
        return iconList;
    }

    private void updateTopTenMobileUsageApps() {


        // The iteration order of this set decides the row order.
        Set<Map.Entry<String, Double>> topTenApps = dataMediator.getTopTenAppsMobile();

        // Null or empty data skips the adapter entirely; showContent then reveals the list's empty
        // view.
        if (!(topTenApps == null || topTenApps.isEmpty())) {

            Iterator<Map.Entry<String, Double>> iter = topTenApps.iterator();

            List<String> namesList = new ArrayList<>();
            List<String> percentageList = new ArrayList<>();


            while (iter.hasNext()) {
                Map.Entry<String, Double> entry = iter.next();
                String appName = entry.getKey();
                double percent = entry.getValue();

                // A name is added only together with its percentage text, which keeps the two
                // lists the same length even if formatting throws.
                try {
                    String percentageText = mFormatterApps.format(percent) + "%";
                    namesList.add(appName);
                    percentageList.add(percentageText);
                } catch (Exception e) {
                }
            }


            // Icons are built before the adapter is set because getView reads iconList by
            // position.
            if (!namesList.isEmpty()) {
                iconList = getPackageIconFromNameList(namesList);

                mListViewUsage.setAdapter(new AppUsageAdapter(getActivity(), R.layout.item_net_perform_usage, namesList, percentageList));
            }
        }

        showContent();
    }

    /**
     * Caches a row's three views in its tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView textViewName;
        TextView textViewPercentage;
        ImageView appIcon;
    }

    /**
     * Wraps the parallel lists directly. The ArrayAdapter base gets no items, so getCount is
     * overridden to report namesList.size(), and getView indexes the lists itself.
     */
    class AppUsageAdapter extends ArrayAdapter<String> {
        List<String> namesList;
        List<String> percentageList;

        public AppUsageAdapter(Context context, int resource, List<String> namesList, List<String> percentageList) {
            super(context, resource);
            this.namesList = namesList;
            this.percentageList = percentageList;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            ViewHolder viewHolder;

            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflated without a parent, so the row is not attached here; the ListView
                // attaches the returned view.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_net_perform_usage, null);
                viewHolder.textViewName = (TextView) convertView.findViewById(R.id.title_app);
                viewHolder.textViewPercentage = (TextView) convertView.findViewById(R.id.percentage);
                viewHolder.appIcon = (ImageView) convertView.findViewById(R.id.appIcon);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            viewHolder.textViewName.setText(namesList.get(position));
            viewHolder.textViewPercentage.setText(percentageList.get(position));
            viewHolder.appIcon.setImageDrawable(iconList.get(position));

            return convertView;
        }

        /**
         * Every row is disabled, so rows can't be selected or clicked.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public int getCount() {
            return namesList.size();
        }
    }
}
