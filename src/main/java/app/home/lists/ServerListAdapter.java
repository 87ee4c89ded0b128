/*
 * Shows found servers as rows, each with a name, a server icon and a language icon chosen from the
 * server and language strings. Each addItem appends to the shared list and asks the sorter to
 * reorder it. A tap rewrites the host activity's results list so the tapped server leads, then
 * shows a video ad. The host context must be ActivityListM or ActivityListS, since it is cast to
 * one of them for the list and to Activity for the ad.
 */
package app.home.lists;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belmevik.filmplus.R;
import com.belmevik.filmplus.activities.ActivityListM;
import com.belmevik.filmplus.activities.ActivityListS;
import com.belmevik.filmplus.objects.WebResult;
import com.unity3d.ads.UnityAds;

import app.dialog.MediaHelper;
import app.dialog.ServerSorter;

import java.util.ArrayList;

/**
 * Server list of ActivityListM / ActivityListS. Every added server re-sorts the list through
 * ServerSorter, which replaces `servers` and notifies.
 */
public class ServerListAdapter extends RecyclerView.Adapter<ServerListAdapter.ServerViewHolder>
        implements ServerSorter.ServerSorterListener {

    /**
     * Held by reference, so addItem grows the caller's list in place.
     */
    public ArrayList<WebResult> servers;
    // ActivityListM or ActivityListS
    public Context context;
    public ServerSorter sorter;

    public class ServerViewHolder extends RecyclerView.ViewHolder {
        public ImageView serverIcon;
        public TextView nameView;
        public ImageView langIcon;

        public ServerViewHolder(View itemView) {
            super(itemView);
            serverIcon = itemView.findViewById(R.id.iv_server);
            nameView = itemView.findViewById(R.id.tv_server_name);
            langIcon = itemView.findViewById(R.id.iv_server_lang);
        }
    }

    public ServerListAdapter(ArrayList<WebResult> servers, Context context, int type) {
        this.servers = servers;
        this.context = context;
        // The adapter passes itself as the sorter's listener, so sort results come back through
        // ServerSorterListener.
        this.sorter = new ServerSorter(this);
    }

    public void addItem(WebResult server) {
        servers.add(server);
        // Sorting runs after every add, so adding five servers one by one sorts five times.
        sorter.sortServers(servers);
    }

    @Override
    public int getItemCount() {
        return servers.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ServerViewHolder holder, int position) {
        final WebResult server = servers.get(position);
        holder.nameView.setText(server.getServer());
        holder.serverIcon.setImageResource(MediaHelper.getServerIcon(server.getServer()));
        holder.langIcon.setImageResource(MediaHelper.getLanguageIcon(server.getLang()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped server is tried first, the others follow in list order as fail-over.
                ArrayList<WebResult> results = context instanceof ActivityListM
                        ? ((ActivityListM) context).results : ((ActivityListS) context).results;
                // Cleared first so servers from an earlier tap do not linger. Example: servers A,
                // B, C and a tap on B give results B, A, C.
                results.clear();
                results.add(server);
                for (WebResult s : servers) {
                    // Compared by identity, which skips only the tapped object itself.
                    if (s != server) results.add(s);
                }
                // The activity's onUnityAdsFinish opens SelectActionActivity with `results`.
                UnityAds.show((Activity) context, "video");
            }
        });
    }

    @NonNull
    @Override
    public ServerViewHolder onCreateViewHolder(@NonNull ViewGroup container, int type) {
        return new ServerViewHolder(ViewInflater.inflate(container, R.layout.server_raw, container, false));
    }
}
