/*
 * Fills rows of the image_text_item layout with each ValueSetItem's bitmap and text, and outlines
 * the row at the stored selected position.
 */
package app.nativeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import com.cyletix.R;

/**
 * Adapter showing an image and a text per item; the selected item gets an outline.
 */

public final class TabPageAdapter extends ArrayAdapter<ValueSetItem> {

  /**
   * Starts at 0, so the first row is outlined until setSelectedPosition is called.
   */
  private int selectedPos;

  public TabPageAdapter(Context context, List<ValueSetItem> objects) {
    super(context, R.layout.image_text_item, objects);
  }

  /**
   * Only stores the value; rows already on screen change the next time getView runs for them.
   */
  public final void setSelectedPosition(int pos) {
    selectedPos = pos;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      // A recycled row is reused as it is; a new row is inflated without a parent.
      convertView = LayoutInflater.from(getContext()).inflate(R.layout.image_text_item, null);
    }

    final var item = getItem(position);
    if (item != null) {
      ((ImageView) convertView.findViewById(R.id.item_image)).setImageBitmap(item.getBitmap());
      ((TextView) convertView.findViewById(R.id.item_text)).setText(item.getText());
      // Null for unselected rows clears any outline a recycled row kept from its earlier position.
      Drawable background = null;
      if (selectedPos == position) {
        GradientDrawable gd = new GradientDrawable();
        // 3 dp in pixels; at density 1.5 this is 4.5, and the int cast below gives a 4 px stroke.
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getContext().getResources().getDisplayMetrics());
        TypedValue typedValue = new TypedValue();
        // The stroke takes the theme's colorForeground, and the transparent fill lets the row's
        // content show.
        getContext().getTheme().resolveAttribute(android.R.attr.colorForeground, typedValue, true);
        gd.setStroke((int) size, typedValue.data);
        gd.setColor(Color.TRANSPARENT);
        background = gd;
      }
      convertView.setBackground(background);
    }
    return convertView;
  }
}
