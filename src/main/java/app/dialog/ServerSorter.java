package app.dialog;

import com.belmevik.filmplus.objects.Server;

import app.home.lists.ServerListPresenter;

import java.util.ArrayList;

/**
 * Orders servers by name priority and then by language, then hands the list to the presenter and
 * shows it.
 */
public class ServerSorter {

    public ServerSorterListener callback;

    public ServerSorter(ServerSorterListener callback) {
        this.callback = callback;
    }

    /**
     * The callback must be a ServerListPresenter, or the casts at the end throw.
     */
    public void sortServers(ArrayList<Server> servers) {
        // Group order sets priority: Turbo, Vip, Ultra, Zeus, Fast, Pegasus, Kraken, Poseidon,
        // Odin, Hydra, Cerberus, Ares. Servers keep their input order within a group, and those
        // matching no keyword are not joined.
        ArrayList<Server> procale_servers = new ArrayList<>();

        ArrayList<Server> kraken_servers = new ArrayList<>();
        ArrayList<Server> ares_servers = new ArrayList<>();
        ArrayList<Server> odin_servers = new ArrayList<>();
        ArrayList<Server> pegasus_servers = new ArrayList<>();
        ArrayList<Server> poseidon_servers = new ArrayList<>();
        ArrayList<Server> procale = new ArrayList<>();
        ArrayList<Server> cerberus_servers = new ArrayList<>();
        ArrayList<Server> fast_servers = new ArrayList<>();
        ArrayList<Server> zeus_servers = new ArrayList<>();
        ArrayList<Server> hydra_servers = new ArrayList<>();
        ArrayList<Server> ultra_servers = new ArrayList<>();
        ArrayList<Server> killer_servers = new ArrayList<>();
        ArrayList<Server> vip_servers = new ArrayList<>();

        //Separa los servidores por nombre.
        for (Server s : servers) {
            // The first matching keyword wins and the test is case-sensitive, so "Turbo Ares" goes
            // in the Turbo group.
            if (s.getServer().contains("Turbo")) {
                killer_servers.add(s);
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
                procale.add(s);
            }
        }

        //Establece la prioridad de los servidores.
        procale_servers.addAll(killer_servers);
        procale_servers.addAll(vip_servers);
        procale_servers.addAll(ultra_servers);
        procale_servers.addAll(zeus_servers);
        procale_servers.addAll(fast_servers);
        procale_servers.addAll(pegasus_servers);
        procale_servers.addAll(kraken_servers);
        procale_servers.addAll(poseidon_servers);
        procale_servers.addAll(odin_servers);
        procale_servers.addAll(hydra_servers);
        procale_servers.addAll(cerberus_servers);
        procale_servers.addAll(ares_servers);

        //Separa los servidores priorizados por idioma.
        ArrayList<Server> latino = new ArrayList<>();
        ArrayList<Server> castellano = new ArrayList<>();
        ArrayList<Server> subtitulado = new ArrayList<>();

        for (Server s : procale_servers) {
            // Languages must match exactly. Any other value leaves the server out, and a null
            // language throws.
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
        ArrayList<Server> servers_res = new ArrayList<>();
        // Language outranks name priority: every Latino server comes before any Castellano one.
        // For example, an Ares Latino server precedes a Turbo Castellano one.
        servers_res.addAll(latino);
        servers_res.addAll(castellano);
        servers_res.addAll(subtitulado);

        //Establece la lista ordenada de servidores
        ((ServerListPresenter) callback).servers = servers_res;
        //Muestra la lista de servidores
        ((ServerListPresenter) callback).view.showServers();
    }

    public interface ServerSorterListener {
    }
}
