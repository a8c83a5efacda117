package com.evnovan.targasystem.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evnovan.targasystem.R;
import com.evnovan.targasystem.models.database.ServerConnection;
import com.orm.SugarContext;

import java.util.ArrayList;
import java.util.Iterator;

public class ConnectionWrapper {
    private static ServerConnection serverConnection;
    private static final String TAG = ConnectionWrapper.class.getSimpleName();

    /** Funzioni pubbliche */
    public static ServerConnection getCurrentConnection(Context context) {
        if (serverConnection == null) {
            SugarContext.init(context);
            // If several rows are marked selected, the last one in list order wins.
            serverConnection = searchSelectedOnDatabase();

            // Se non viene trovata nessuna connessione
            if (serverConnection == null) {

                ArrayList<ServerConnection> lista = getListConnections();

                // Se ci sono connessioni imposta come default il primo
                if (lista.size() > 0) {
                    lista.get(0).selected = true;
                    lista.get(0).save();
                    serverConnection = lista.get(0);
                }
                // Recupero informazioni dalle shared preference, imposto dei valori di default se necessario
                // Creo una connessione con i dati raccolti
                else {
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
                    String pref_ip_text = settings.getString("conn_ip_text", context.getResources().getString(R.string.pref_default_conn_ip));
                    String pref_license_text = settings.getString("conn_license_text", context.getResources().getString(R.string.pref_default_conn_license));
                    String pref_port_text = settings.getString("conn_port_text", context.getResources().getString(R.string.pref_default_conn_port));

                    // Inserisco la connessione
                    insertNewConnection("Connessione predefinita", pref_ip_text, Integer.valueOf(pref_port_text), 5001, pref_license_text, true);
                }
            }

            // This runs only inside the empty-cache branch, matching the init above; a cache hit
            // needs no database context.
            SugarContext.terminate();
        }

        return serverConnection;
    }

    /**
     * Unknown ids change nothing. Editing the cached connection replaces the cache with the edited
     * row and marks it selected again, whatever value selected had. A row saved as selected becomes
     * the only selected one and the cache.
     */
    public static void modifyConnection(Context context, Long id, String name, String ip, int port, int portweb, String license, boolean selected) {
        SugarContext.init(context);

        ServerConnection serverConnection = ServerConnection.findById(ServerConnection.class, id);

        if (serverConnection != null) {
            serverConnection.name = name;
            serverConnection.ip = ip;
            serverConnection.port = port;
            serverConnection.portweb = portweb;
            serverConnection.license = license;
            serverConnection.selected = selected;
            serverConnection.save();

            // Se la connessione è quella attiva, dopo averla modificata occorre aggiornare quella usata nell'app
            if (selected || ConnectionWrapper.serverConnection != null && serverConnection.getId().equals(ConnectionWrapper.serverConnection.getId()))
                changeSelectedConnection(serverConnection);
        }

        SugarContext.terminate();
    }

    /**
     * If the id is not found, the selection and the cache stay as they were.
     */
    public static void changeSelectedConnection(Context context, long serverConnectionId) {
        SugarContext.init(context);
        ServerConnection serverConnection = ServerConnection.findById(ServerConnection.class, serverConnectionId);
        changeSelectedConnection(serverConnection);
        SugarContext.terminate();
    }

    public static void insertNewConnection(Context context, String name, String ip, int port, int portweb, String license, boolean selected) {
        SugarContext.init(context);
        insertNewConnection(name, ip, port, portweb, license, selected);
        SugarContext.terminate();
    }

    public static ArrayList<ServerConnection> getListConnections(Context context) {
        SugarContext.init(context);
        ArrayList<ServerConnection> list = getListConnections();
        SugarContext.terminate();

        return list;
    }

    public static ServerConnection getServerConnectionByID(Context context, Long id) {
        SugarContext.init(context);
        ServerConnection serverConnection = ServerConnection.findById(ServerConnection.class, id);
        SugarContext.terminate();

        return serverConnection;
    }

    public static void deleteConnectionID(Context context, Long id) {
        SugarContext.init(context);

        ServerConnection serverConnection = ServerConnection.findById(ServerConnection.class, id);

        if (serverConnection != null) {
            // Se si trova cancellando la connessione selezionata imposta nessuna connessione attiva
            if (ConnectionWrapper.serverConnection != null && serverConnection.getId().equals(ConnectionWrapper.serverConnection.getId()))
                ConnectionWrapper.serverConnection = null;

            serverConnection.delete();
        }

        SugarContext.terminate();
    }
    /** Funzioni pubbliche */

    /** Funzioni private ausiliarie */
    private static void changeSelectedConnection(ServerConnection serverConnection) {
        if (serverConnection == null)
            return;

        removeSelectionAllOnDatabase();

        // Imposta come selezionata la connessione trovata
        serverConnection.selected = true;
        serverConnection.save();

        ConnectionWrapper.serverConnection = serverConnection;
    }

    private static void insertNewConnection(String name, String ip, int port, int portweb, String license, boolean selected) {
        ServerConnection serverConnection = new ServerConnection(name, ip, port, portweb,license, selected);
        // The row is saved before it is selected so it has an id for later comparisons with the
        // cache.
        serverConnection.save();

        // Se è stata impostata come predefinita, occorre elimnare la selezione delle altre connessioni
        if (selected)
            changeSelectedConnection(serverConnection);
    }
    /** Funzioni private ausiliarie */

    /** Funzioni private database */
    private static ArrayList<ServerConnection> getListConnections() {
        return new ArrayList<>(ServerConnection.listAll(ServerConnection.class));
    }

    private static ServerConnection searchSelectedOnDatabase() {
        ServerConnection serverConnection = null;
        ArrayList<ServerConnection> lista = getListConnections();

        // Scansiona la lista delle connessioni e determina l'ultimo elemento segnato come 'selected'
        for (ServerConnection item : lista)
        {
            if (item != null && item.selected) {
                serverConnection = item;
            }
        }

        return serverConnection;
    }

    /**
     * Only rows that are currently selected are saved again.
     */
    private static void removeSelectionAllOnDatabase() {
        ArrayList<ServerConnection> lista = getListConnections();

        for (ServerConnection item : lista)
        {
            if (item != null && item.selected) {
                item.selected = false;
                item.save();
            }
        }
    }
    /** Funzioni private database */
}
