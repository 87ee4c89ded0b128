/*
 * Reorders streaming-server results for display. Each result is first put in a bucket by a keyword
 * in its name, and the buckets are joined in a fixed priority order. That sequence is then split
 * by language into Latino, Castellano and Subtitulado groups. The result replaces the servers list
 * on the callback, which is cast to ServerListAdapter, and notifyDataSetChanged redraws it. Within
 * each group the input order is kept.
 */
package app.dialog;

import com.belmevik.filmplus.objects.WebResult;

import app.home.lists.ServerListAdapter;

import java.util.ArrayList;

public class ServerSorter {

    /**
     * Typed as the marker interface but used only through a cast to ServerListAdapter.
     */
    public ServerSorterListener callback;

    public ServerSorter(ServerSorterListener callback) {
        this.callback = callback;
    }

    /**
     * The callback must be a ServerListAdapter, or the casts at the end throw.
     */
    public void sortServers(ArrayList<WebResult> servers) {
        ArrayList<WebResult> prioritized_servers = new ArrayList<>();

        ArrayList<WebResult> kraken_servers = new ArrayList<>();
        ArrayList<WebResult> ares_servers = new ArrayList<>();
        ArrayList<WebResult> odin_servers = new ArrayList<>();
        ArrayList<WebResult> pegasus_servers = new ArrayList<>();
        ArrayList<WebResult> poseidon_servers = new ArrayList<>();
        ArrayList<WebResult> other_servers = new ArrayList<>();
        ArrayList<WebResult> cerberus_servers = new ArrayList<>();
        ArrayList<WebResult> fast_servers = new ArrayList<>();
        ArrayList<WebResult> zeus_servers = new ArrayList<>();
        ArrayList<WebResult> hydra_servers = new ArrayList<>();
        ArrayList<WebResult> ultra_servers = new ArrayList<>();
        ArrayList<WebResult> turbo_servers = new ArrayList<>();
        ArrayList<WebResult> vip_servers = new ArrayList<>();

        //Separa los servidores por nombre.
        for (WebResult s : servers) {
            // The first keyword that matches wins, checked in this order and case-sensitively, so
            // a name containing both Turbo and Vip goes to the Turbo bucket.
            if (s.getServer().contains("Turbo")) {
                turbo_servers.add(s);
            } else if (s.getServer().contains("Ares")) {
                ares_servers.add(s);
            } else if (s.getServer().contains("Pegasus")) {
                pegasus_servers.add(s);
            } else if (s.getServer().contains("Poseidon")) {
                poseidon_servers.add(s);
            } else if (s.getServer().contains("Cerberus")) {
                cerberus_servers.add(s);
            } else if (s.getServer().contains("Fast")) {
                fast_servers.add(s);
            } else if (s.getServer().contains("Zeus")) {
                zeus_servers.add(s);
            } else if (s.getServer().contains("Hydra")) {
                hydra_servers.add(s);
            } else if (s.getServer().contains("Odin")) {
                odin_servers.add(s);
            } else if (s.getServer().contains("Kraken")) {
                kraken_servers.add(s);
            } else if (s.getServer().contains("Ultra")) {
                ultra_servers.add(s);
            } else if (s.getServer().contains("Vip")) {
                vip_servers.add(s);
            } else {
                // Results with no known keyword go here; this bucket is not appended below, so
                // they do not appear in the sorted output.
                other_servers.add(s);
            }
        }

        //Establece la prioridad de los servidores.
        prioritized_servers.addAll(turbo_servers);
        // Priority runs Turbo, Vip, Ultra, Zeus, Fast, Pegasus, Kraken, Poseidon, Odin, Hydra,
        // Cerberus, Ares, which is not the order used for matching above.
        prioritized_servers.addAll(vip_servers);
        prioritized_servers.addAll(ultra_servers);
        prioritized_servers.addAll(zeus_servers);
        prioritized_servers.addAll(fast_servers);
        prioritized_servers.addAll(pegasus_servers);
        prioritized_servers.addAll(kraken_servers);
        prioritized_servers.addAll(poseidon_servers);
        prioritized_servers.addAll(odin_servers);
        prioritized_servers.addAll(hydra_servers);
        prioritized_servers.addAll(cerberus_servers);
        prioritized_servers.addAll(ares_servers);

        //Separa los servidores priorizados por idioma.
        ArrayList<WebResult> latino = new ArrayList<>();
        ArrayList<WebResult> castellano = new ArrayList<>();
        ArrayList<WebResult> subtitulado = new ArrayList<>();

        for (WebResult s : prioritized_servers) {
            // Only these three exact strings are kept; any other value, such as lowercase latino,
            // drops the result, and a null language throws in a string switch.
            switch (s.getLang()) {
                case "Latino": {
                    latino.add(s);
                    break;
                }
                case "Castellano": {
                    castellano.add(s);
                    break;
                }
                case "Subtitulado": {
                    subtitulado.add(s);
                    break;
                }
            }
        }

        //Crea la lista Final ordenada de servidores.
        ArrayList<WebResult> sorted_servers = new ArrayList<>();
        // Language outranks server priority, so a Latino Ares result comes before a Castellano
        // Turbo one.
        sorted_servers.addAll(latino);
        sorted_servers.addAll(castellano);
        sorted_servers.addAll(subtitulado);

        //Establece la lista ordenada de servidores
        ((ServerListAdapter) callback).servers = sorted_servers;
        //Muestra la lista de servidores
        ((ServerListAdapter) callback).notifyDataSetChanged();
    }

    /**
     * Has no methods; it only marks the type that the constructor accepts.
     */
    public interface ServerSorterListener {
    }
}
