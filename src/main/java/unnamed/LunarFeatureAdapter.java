/*
 * Feeds an Android list with one of two row styles, fixed at construction by kind. Kind 0 shows
 * lunar features as a type label plus a name, and kind 1 shows sky objects as a name plus an
 * image. Both kinds read the same displayedItems list for count, item and row, and use the
 * position as the item id. Rows are recycled through a holder stored in the view's tag.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.Moon3dActivity;

import java.util.ArrayList;

public final class LunarFeatureAdapter extends BaseAdapter implements Filterable {
	public final LayoutInflater inflater;
	public final Context context;
	/**
	 * Both lists start as the same reference passed to the constructor; this class reads only
	 * displayedItems, never allItems.
	 */
	public ArrayList allItems;
	public ArrayList displayedItems;
	// 0 lists lunar features, 1 lists sky objects
	public final int kind;

	/**
	 * A Moon3dActivity argument selects this constructor and kind 0. Any other Activity gets
	 * the constructor below and kind 1.
	 */
	public LunarFeatureAdapter(Moon3dActivity activity, ArrayList items) {
		this.kind = 0;
		this.inflater = LayoutInflater.from(activity);
		this.allItems = items;
		this.displayedItems = items;
		this.context = activity;
	}

	public LunarFeatureAdapter(Activity activity, ArrayList items) {
		this.kind = 1;
		this.inflater = LayoutInflater.from(activity);
		this.context = activity;
		this.allItems = items;
		this.displayedItems = items;
	}

	@Override
	public Object getItem(int position) {
		// Both kinds return the same element; position must be below getCount or ArrayList.get
		// throws.
		switch (this.kind) {
			case 0:
				return this.displayedItems.get(position);
			default:
				return this.displayedItems.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		switch (this.kind) {
			case 0:
				return position;
			default:
				return position;
		}
	}

	@Override
	public int getCount() {
		switch (this.kind) {
			case 0:
				return this.displayedItems.size();
			default:
				return this.displayedItems.size();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		switch (this.kind) {
			case 0: {
				LunarFeatureHolder holder;
				// A null convertView means a fresh row: inflate it and cache the two TextViews in
				// a holder on its tag, so recycled rows skip findViewById. A recycled row must
				// come from this kind's layout, since its tag is cast to LunarFeatureHolder.
				if (convertView == null) {
					convertView = this.inflater.inflate(R.layout.list_lunar_feature, parent, false);
					holder = new LunarFeatureHolder();
					holder.type = (TextView) convertView.findViewById(R.id.tvObjType);
					holder.name = (TextView) convertView.findViewById(R.id.tvObjName);
					convertView.setTag(holder);
				} else
					holder = (LunarFeatureHolder) convertView.getTag();

				final LunarFeature o = (LunarFeature)this.displayedItems.get(position);
				final String objName = o.name;
				String objType = "";
				// The label follows the first matching subtype: localized strings for Crater, Mons
				// and Vallis, and the item's own typeName for MareFeature and OtherFeature; any
				// other LunarFeature keeps the empty label.
				final boolean isCrater = o instanceof Crater;
				if (isCrater) {
					objType = this.context.getString(R.string.crater);
				} else if (o instanceof MareFeature) {
					final MareFeature f = (MareFeature)o;
					objType = f.typeName;
				} else if (o instanceof OtherFeature) {
					final OtherFeature v = (OtherFeature)o;
					objType = v.typeName;
				} else if (o instanceof Mons) {
					objType = this.context.getString(R.string.mons);
				} else if (o instanceof Vallis) {
					objType = this.context.getString(R.string.vallis);
				}

				String nameText = objName;
				// Example: name "Mare Imbrium" with type "Mare" becomes name "Imbrium" and label
				// "Mare". A name that lacks the type plus a space keeps its text, and the label
				// gets a colon, as in "Crater:". replaceFirst reads objType as a regular
				// expression.
				if (objName.contains(objType + " ")) {
					// the type word is already part of the name, so drop it there
					nameText = nameText.replaceFirst(objType, "").trim();
				} else {
					objType += ":";
				}
				holder.name.setText(nameText);
				holder.type.setText(objType);

				break;
			}
			default: {
				// Both constructors take an Activity, so this cast holds for every kind-1 adapter.
				final Activity activity = (Activity)context;
				SkyObjHolder holder;
				if (convertView == null) {
					convertView = this.inflater.inflate(R.layout.list_sky_obj, parent, false);
					holder = new SkyObjHolder();
					holder.name = (TextView) convertView.findViewById(R.id.tvObjName);
					holder.image = (ImageView) convertView.findViewById(R.id.ivObjImage);
					convertView.setTag(holder);
				} else
					holder = (SkyObjHolder) convertView.getTag();

				Object o = this.displayedItems.get(position);
				// Three item types are drawn: EventLoader with the star image, an Integer id with
				// a name and image chosen by id, and a String with the constellation image; an
				// item of any other type leaves the recycled row's views as they were.
				if (o instanceof EventLoader) {
					final EventLoader ae = (EventLoader) o;
					holder.name.setText(ae.name);
					holder.image.setImageResource(R.drawable.star);
				} else if (o instanceof Integer) {
					Integer id = (Integer)o;
					// Ids up to 10 take their name from DateUtils.getObjectName and 25544 from its
					// own string; any other id leaves the name text unchanged.
					if (id <= 10)
						holder.name.setText(DateUtils.getObjectName(activity, id));
					else if (id == 25544)
						holder.name.setText(activity.getString(R.string.iss_zarya));
					int nid = 0;
					ImageView imageView = holder.image;
					// Each listed id maps to one drawable; ids without a case keep nid at 0.
					switch (id) {
						case 0:
							nid = R.drawable.noti_full_moon;
							break;
						case 1:
							nid = R.drawable.sun_real2;
							break;
						case 2:
							nid = R.drawable.noti_mercury;
							break;
						case 3:
							nid = R.drawable.noti_venus;
							break;
						case 5:
							nid = R.drawable.noti_mars;
							break;
						case 6:
							nid = R.drawable.noti_jupiter;
							break;
						case 7:
							nid = R.drawable.noti_saturn;
							break;
						case 8:
							nid = R.drawable.noti_uranus;
							break;
						case 9:
							nid = R.drawable.noti_neptune;
							break;
						case 10:
							nid = R.drawable.noti_pluto;
							break;
						case 25544:
							nid = R.drawable.noti_iss;
							break;
					}
					imageView.setImageResource(nid);
				} else if (o instanceof String) {
					String name = (String)o;
					holder.name.setText(name);
					holder.image.setImageResource(R.drawable.constellation);
				}
				break;
			}
		}
		return convertView;
	}

	@Override
	public Filter getFilter() {
		// Each call builds a new LunarFilter bound to this adapter and carrying its kind.
		switch (this.kind) {
			case 0:
				return new LunarFilter(this, 0);
			default:
				return new LunarFilter(this, 1);
		}
	}
}
