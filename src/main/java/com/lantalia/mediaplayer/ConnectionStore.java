/*
 * Keeps the saved connection list in the DICE_SETTINGS SharedPreferences as a count key plus one "
 * | "-joined string per entry. The constructor loads and parses every stored entry. Each mutator
 * then edits the in-memory Vector and calls save, which sorts the Vector in place with
 * ConnectionComparator and rewrites every entry. Because of that sort, an index passed to
 * setConnection or removeConnection must come from the list as it stands after the last save.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public final class ConnectionStore {
	private static final Comparator comparator = new ConnectionComparator();
	
	public Context context;
	public Vector connections;

	public ConnectionStore(Context context) {
		this.context = context;
		SharedPreferences sp = this.context.getSharedPreferences("DICE_SETTINGS", 0);
		int count = sp.getInt("DiceConnectionInfoCount", 0);
		connections = new Vector();
		for (int i=0; i < count; i++) {
			ConnectionInfo info = new ConnectionInfo();
			String string = sp.getString("DiceConnectionInfo" + i, "");
			// Entries that fail to parse are skipped, so indices in memory can shift relative to
			// the stored keys until the next save rewrites them.
			if (info.parse(string)) {
				connections.add(info);
			}
		}
	}
	
	private void save() {
		SharedPreferences.Editor editor = context.getSharedPreferences("DICE_SETTINGS", 0).edit();
		Collections.sort(connections, comparator);  // Sort items
		// Keys left over from a longer earlier list stay in place but are never read, since
		// loading stops at this count.
		editor.putInt("DiceConnectionInfoCount", connections.size());
		for (int i=0; i < connections.size(); i++) {
			ConnectionInfo info = (ConnectionInfo) connections.get(i);
			String string = new StringBuilder()
								.append(info.type.getCode()).append(" | ")
								.append(info.url).append(" | ")
								.append(info.port).append(" | ")
								.append(info.userId).append(" | ")
								.append(info.password) .append(" | ")
								.append(info.charset).append(" | ")
								.append(info.activeMode).toString();
			editor.putString("DiceConnectionInfo" + i, string);
		}
		// commit writes synchronously, so this method returns only after the preferences are on
		// disk.
		editor.commit();
	}
	
	public final int count() {
		return connections == null ? 0 : connections.size();
	}
	
	public final int countOfType(ConnectionType type) {
		int count = 0;
		for (int i = 0; i < connections.size(); i++) {
			ConnectionInfo info = (ConnectionInfo) connections.get(i);
			if (info.type == type) {
				count++;
			}
		}
		return count;
	}
	
	public final ConnectionInfo getConnection(int which) {
		return connections == null ? null : (ConnectionInfo) connections.get(which);
	}
	
	public final void setConnection(int which, ConnectionInfo info) {
		connections.set(which, info);
		save();
	}
	
	public final void addConnection(ConnectionInfo info) {
		connections.add(info);
		save();
	}

	public final boolean isSameAs(ConnectionStore other, ConnectionType type) {
		try {
			// Once the sizes match, only entries of the given type are compared field by field,
			// pairing the same index in both stores, and entries of other types are ignored. Any
			// exception, such as one from a null field, yields false.
			if (connections.size() == other.count()) {
				boolean same = true;
				for (int i =0; i < count(); i++) {
					if(((ConnectionInfo)connections.get(i)).type == type){
						ConnectionInfo info = (ConnectionInfo) connections.get(i);
						ConnectionInfo otherInfo = other.getConnection(i);
						same = same && (info.type == otherInfo.type);
						same = same && (info.url.equals(otherInfo.url));
						same = same && (info.port.equals(otherInfo.port));
						same = same && (info.userId.equals(otherInfo.userId));
						same = same && (info.password.equals(otherInfo.password));
						same = same && (info.charset.equals(otherInfo.charset));
						same = same && (info.activeMode == otherInfo.activeMode);
						if (!same) {
							return false;
						}
					}
				}
				return same;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	public final void removeConnection(int which) {
		connections.remove(which);
		save();
	}
}
