package pl.brivovia.vacuactivapp.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Adapter over a LinkedHashMap whose rows follow the map's insertion order and show each entry's
 * value; the filter matches on key, value or both, chosen by the FLAG_ bits.
 */
public class LinkedHashMapAdapter<K,V> extends BaseAdapter implements Filterable {
	/**
     * Use Key to filter
     */
	public static final int FLAG_FILTER_ON_KEY = 0x01;
		
	/**
	 * Use Value to filter
	 */
	public static final int FLAG_FILTER_ON_VALUE = 0x02;

	/**
	 * When filtered, the result will be value instead of Key
	 */
	public static final int FLAG_FILTER_RESULT_USE_VALUE = 0x04;

    private final Object mLock = new Object();
    private int mResource;
    private int mDropDownResource;
    private int mFieldId = 0;
    private boolean mNotifyOnChange = true;

    private Context mContext;
    private int mFlags = FLAG_FILTER_ON_KEY;
    
    private LayoutInflater mInflater;

    private LinkedHashMap<K, V> mMapData;
    private LinkedHashMap<K, V> mOriginalMapData;
    
    private LinkedHashMapAdapter<K, V>.MapFilter mFilter;
    
    public LinkedHashMapAdapter(Context context, int resource) {
        init(context, resource, 0, new LinkedHashMap<K, V>(),FLAG_FILTER_ON_KEY);
    }
  
    public LinkedHashMapAdapter(Context context, int resource, int flag) {
        init(context, resource, 0, new LinkedHashMap<K, V>(),flag);
    }

    public LinkedHashMapAdapter(Context context, int resource, int textViewResourceId, int flag) {
        init(context, resource, textViewResourceId, new LinkedHashMap<K, V>(),flag);
    }
    
    public LinkedHashMapAdapter(Context context, int resource, int textViewResourceId, LinkedHashMap<K, V> map) {
        init(context, resource, textViewResourceId, map,FLAG_FILTER_ON_KEY);
    }

    public LinkedHashMapAdapter(Context context, int resource, int textViewResourceId, LinkedHashMap<K, V> map,int flag) {
        init(context, resource, textViewResourceId, map,flag);
    }
    
    public LinkedHashMapAdapter(Context context, int resource, LinkedHashMap<K, V> map) {
        init(context, resource, 0, map,FLAG_FILTER_ON_KEY);
    }

    public LinkedHashMapAdapter(Context context, int resource, LinkedHashMap<K, V> map,int flag) {
        init(context, resource, 0, map,flag);
    }

    private void init(Context context, int resource, int textViewResourceId, LinkedHashMap<K, V> data,int flag) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDropDownResource = mResource = resource;
        mMapData = data;
        // The unfiltered copy is made when the filter first runs. Until then put, remove and
        // clear write to the displayed map directly.
        mOriginalMapData = null;
        mFieldId = textViewResourceId;
        mFlags = flag;

    }

    /**
     * Puts the specified key and value into the map.
     *
 	 * @param	key The key to add to the current map adapter.
 	 * @param	value The value to add to the current map adapter.
     */
    public V put(K key, V value) {
        V result = null;
        synchronized (mLock) {
            if (mOriginalMapData != null) {
            	result = mOriginalMapData.put(key,value);
            } else {
            	result = mMapData.put(key , value);
            }
        }
        // Notification is sent outside the lock so observers never run while it is held.
        if (mNotifyOnChange) notifyDataSetChanged();
        return result;
    }

    /**
     * Removes the entry with the specified key from the map.
     *
     * @param key The key of the entry to remove.
     */
    public V remove(K key) {
        V result = null;
        synchronized (mLock) {
            if (mOriginalMapData != null) {
                result = mOriginalMapData.remove(key);
            } else {
            	result = mMapData.remove(key);
            }
        }
        if (mNotifyOnChange) notifyDataSetChanged();
        return result;
    }
    
    /**
     * Get the value from this LinkedHashMapAdapter.
     * 
     * @param key The key to find has to be on the LinkedHashMap
     * @return The object corresponding to that key.
     */
    public V get(K key) {
    	synchronized(mLock) {
    		return mMapData.get(key);
    	}
    }
    
    
    /**
     * Gets the position of the previously added key, compared case-insensitively.
     * 
     * @param key The key to look for
     * @return The position of the key, or -1 if it is not found
     */
    public int getPosition(K key) {
    	LinkedHashMap<K,V> tmp;
    	synchronized(mLock) {
    		// Iterate over a snapshot taken under the lock so a concurrent put or remove cannot
    		// disturb the loop.
    		tmp = new LinkedHashMap<K,V>(mMapData);
    	}
    	int pos = 0;
        for (Map.Entry<K, V> entry : tmp.entrySet()) {
            // The match ignores case: key "kitchen" at the third position gives 2 for "KITCHEN". A
            // null key argument or null entry key throws NullPointerException.
            if (entry.getKey().toString().toLowerCase().equalsIgnoreCase(key.toString())) {
            	return pos;
            }
        	pos++;
        }
        return -1;    
    }
    
    /**
     * Check if this adapter contains a specific value
     */
    public boolean containsValue(V value) {
    	synchronized(mLock) {
    		return mMapData.containsValue(value);
    	}
    }
    
    /**
     * Removes all of the elements from this map (fixes the LinkedHashMapAdapter length to 0).
     */
    public void clear() {
        synchronized (mLock) {
            if (mOriginalMapData != null) {
            	mOriginalMapData.clear();
            } else {
            	mMapData.clear();
            }
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }

    /**
     * {@inheritDoc}
     */
    public void notifyDataSetChanged() {
        // Every notification turns auto-notify back on, so setNotifyOnChange(false) lasts only
        // until the next notify.
        super.notifyDataSetChanged();
        mNotifyOnChange = true;
    }

    /**
     * Control whether methods that change the map ({@link #put}, {@link #remove}, {@link #clear})
     * automatically call {@link #notifyDataSetChanged}.  If set to false, caller must manually call
     * notifyDataSetChanged() to have the changes reflected in the attached view.
     *
     * The default is true, and calling notifyDataSetChanged() resets the flag to true.
     *
     * @param notifyOnChange if true, modifications to the map will automatically call
     * 						 {@link #notifyDataSetChanged}
     */
    public void setNotifyOnChange(boolean notifyOnChange) {
        mNotifyOnChange = notifyOnChange;
    }

    public Context getContext() {
        return mContext;
    }

    public int getCount() {
        // Counts the displayed map, which after filtering holds only the matching entries.
        return mMapData.entrySet().size();
    }

    /**
     * Walks the map in order, so each lookup is linear in the position. An out-of-range position
     * returns null.
     */
    public Map.Entry<K,V> getItem(int position) {
        int i = 0;
    
        for (Map.Entry<K,V> entry : mMapData.entrySet()) {
            if (i++ == position) return entry;
        }
    
        return null;
    }
    
    public long getItemId(int position) {
        Map.Entry<K,V> item = getItem(position);
        // The id comes from the entry's hash, so two entries with equal key and value get the same
        // id. A missing position gives 0.
        return item == null ? 0 : item.hashCode();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	return createViewFromResource(position, convertView, parent, mResource);
    }

    private View createViewFromResource(int position, View convertView, ViewGroup parent, int resource) {
    	TextView text;

        if (convertView == null) {
            convertView = mInflater.inflate(resource, parent, false);
        }

        // With mFieldId 0 the inflated root itself must be the TextView.
        try {
            if (mFieldId == 0) {
                text = (TextView) convertView;
            } else {
                text = (TextView) convertView.findViewById(mFieldId);
            }
        } catch (ClassCastException e) {
            Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
            throw new IllegalStateException("ArrayAdapter requires the resource ID to be a TextView", e);
        }

        // The row text is the entry's value. A null value throws NullPointerException in toString.
        Map.Entry<K,V> entry =getItem(position); 
        if (entry.getValue() instanceof CharSequence) {
    		text.setText((CharSequence) entry.getValue());
    	} else {
    		text.setText(entry.getValue().toString());
    	}

        return convertView;
    }

    public void setDropDownViewResource(int resource) {
        this.mDropDownResource = resource;
    }
    
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, mDropDownResource);
    }

    public Filter getFilter() {
        // Created on first use, then the same filter is reused.
        if (mFilter == null) {
            mFilter = new MapFilter();
        }
        return mFilter;
    }
    
	/**
	 * Flags combine with bitwise OR: FLAG_FILTER_ON_KEY | FLAG_FILTER_ON_VALUE is 0x03 and tests
	 * both key and value.
	 */
	public void setFlags(int flags) {
		mFlags = flags;
	}

    /**
     * <p>An array filter constrains the content of the array adapter with
     * a prefix. Each item that does not start with the supplied prefix
     * is removed from the list.</p>
     */
    private class MapFilter extends Filter {

    	/**
    	 * Filter runs this off the UI thread, so the shared maps are read only through copies made
    	 * under the lock.
    	 */
    	protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            if (mOriginalMapData == null) {
                synchronized (mLock) {
                	mOriginalMapData = new LinkedHashMap<K,V>(mMapData);
                }
            }

            // An empty or null prefix restores every unfiltered entry.
            if (prefix == null || prefix.length() == 0) {
                LinkedHashMap<K,V> list;
                synchronized (mLock) {
                	list = new LinkedHashMap<K,V>(mOriginalMapData);
                }
                results.values = list;
                results.count = list.size();
            } else {
                // Both sides are lowercased, so the prefix test ignores case.
                String prefixString = prefix.toString().toLowerCase();

                LinkedHashMap<K,V> values;
                synchronized (mLock) {
                	values = new LinkedHashMap<K,V>(mOriginalMapData);
                }
                LinkedHashMap<K,V> newValues = new LinkedHashMap<K,V>();
                for (Map.Entry<K,V> entry : values.entrySet()) {
                    K key = entry.getKey();
                    String keyValue = key.toString().toLowerCase();
                    V value = entry.getValue();
                    String valueValue = value.toString().toLowerCase();
                    boolean contained = false;

                    // First key:
                    if ((mFlags & FLAG_FILTER_ON_KEY) == FLAG_FILTER_ON_KEY) {
	                    // An entry matches when the whole text or any space-separated word starts
	                    // with the prefix: "ro" matches "Living room" through "room".
	                    if (keyValue.startsWith(prefixString)) {
	                    	contained = true;
	                    } else {
	                        String[] words = keyValue.split(" ");
	                        int wordCount = words.length;
	
	                        for (int i = 0; i < wordCount; i++) {
	                            if (words[i].startsWith(prefixString)) {
	                            	contained = true;
	                                break;
	                            }
	                        }
	                    }
                    }
                    // Second value:
                    if ((mFlags & FLAG_FILTER_ON_VALUE) == FLAG_FILTER_ON_VALUE) {
	                    // The value is only tested when the key did not already match.
	                    if (! contained) {
		                    if (valueValue.startsWith(prefixString)) {
		                    	contained = true;
		                    } else {
		                        String[] words = valueValue.split(" ");
		                        int wordCount = words.length;
		
		                        for (int i = 0; i < wordCount; i++) {
		                            if (words[i].startsWith(prefixString)) {
		                            	contained = true;
		                                break;
		                            }
		                        }
		                    }
	                    }
	                }
	                // Contained key or value? Add item to results
                    if (contained) {
                   		// Matches keep the unfiltered insertion order.
                   		newValues.put(key , value);
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        public CharSequence convertResultToString(Object resultValue) {
        	// Returns the value with FLAG_FILTER_RESULT_USE_VALUE, otherwise the key. Either must
        	// be a CharSequence or the cast throws ClassCastException.
        	if ((mFlags & FLAG_FILTER_RESULT_USE_VALUE) == FLAG_FILTER_RESULT_USE_VALUE) {
        		return (CharSequence) ((Map.Entry<K, V>) resultValue).getValue();
        	}

        	return (CharSequence) ((Map.Entry<K, V>) resultValue).getKey();
        }

        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            //noinspection unchecked
            mMapData = (LinkedHashMap<K, V>) results.values;
            // Runs on the UI thread after the result map has become the displayed map. An empty
            // result invalidates the view instead of reporting a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

}
