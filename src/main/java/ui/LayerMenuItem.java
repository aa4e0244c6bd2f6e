/*
 * Shows one row of a colour menu: a coloured circle, a button with the paint name and a caption,
 * all sending taps to a LayerMenuItemListener. A caller fills the row through one of the setInfo
 * overloads, which store the listener and the index that every callback reports. A tap before that
 * call reaches a null listener. The first tap on a row reports a selection and bolds the name, a
 * tap while selected reports a double click, and index -1 marks an add row that only ever reports
 * selection.
 */
package ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.comex.talrafen.R;

public class LayerMenuItem extends RelativeLayout {
	
	private CircleView _item_color;
	private Button _item_button;
	private TextView _item_texto;
	/**
	 * Set only through setSelected, and nothing in this class sets it back to false, so a caller
	 * that selects another row must clear this one.
	 */
	private boolean _selected = false;
	
	/**
	 * Row position handed to every callback; -1 is the add row, whose taps never change the
	 * selection.
	 */
	public int _index;
	
	public LayerMenuItem(Context context) {
		super(context);
		inflate(context);
	}

	public LayerMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context);
	}

	@SuppressLint("NewApi")
	public LayerMenuItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context);
	}

	public interface LayerMenuItemListener {
		public void LayerManuItem_DoubleClicked(int index);
		public void LayerMenuItem_LongPressed(int index);
		public void LayerMenuItem_Selected(int _index);
	}

	private void inflate(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (inflater != null) {
			inflater.inflate(R.layout.layer_menu_item, this);
		}

		_item_color = (CircleView) findViewById(R.id.paint_layers_menu_item_color);
		_item_button = (Button) findViewById(R.id.paint_layers_menu_item_button);
		_item_texto = (TextView) findViewById(R.id.textView);
		_item_texto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			        // All three tap handlers share this logic. The add row reports a selection
			        // every time and never marks itself selected, so it never reports a double
			        // click.
			        if (_index == -1) {
			            _listener.LayerMenuItem_Selected(_index);
			        }else {
			            // A tap on a row that is already selected counts as a double click.
			            // Otherwise the tap reports a selection and then selects the row, so the
			            // next tap is the double click.
			            if (_selected)
			                _listener.LayerManuItem_DoubleClicked(_index);
			            else{
			                _listener.LayerMenuItem_Selected(_index);
			                setSelected(true);
			            }
			        }

			    }
		});

		_item_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        if (_index == -1) {
		            _listener.LayerMenuItem_Selected(_index);
		        }else {
		            if (_selected)
		                _listener.LayerManuItem_DoubleClicked(_index);
		            else{
		                _listener.LayerMenuItem_Selected(_index);
		                setSelected(true);
		            }
		        }

			}
		});
		_item_color.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		        if (_index == -1) {
		            _listener.LayerMenuItem_Selected(_index);
		        }else {
		            if (_selected)
		                _listener.LayerManuItem_DoubleClicked(_index);
		            else{
		                _listener.LayerMenuItem_Selected(_index);
		                setSelected(true);
		            }
		        }

			}
		});

		// The circle reports a long press; it returns true so the long press is consumed and no
		// click follows. The name's button lies on the circle and hands a colour row's long press on
		// to it, while on the add row (-1) a long press stays a tap.
		_item_color.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				_listener.LayerMenuItem_LongPressed(_index);
				return true;
			}
		});
		_item_button.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return _index != -1 && _item_color.performLongClick();
			}
		});

		this.setClickable(true);
	}
	public LayerMenuItemListener _listener;
    public void setInfo(LayerMenuItemListener _visualiser, int index, int color, String paintname)	{
		_listener = _visualiser;
		_index = index;

		_item_color.setCircleColor(color);

		_item_button.setText(paintname);

		// Masking with 0xFFFFFF drops the alpha, so the string is '#' followed by six hex digits.
		// For example, 0xFF336699 gives "#336699 \n", which is split into "33", "66" and "99".
		String hex_value = String.format("#%06X \n", (0xFFFFFF & color));

		String[] color_channels_values = {hex_value.substring(1,3),
				hex_value.substring(3,5),
				hex_value.substring(5,7) };

		int r = Integer.valueOf(color_channels_values[0], 16);
		int g = Integer.valueOf(color_channels_values[1], 16);
		int b = Integer.valueOf(color_channels_values[2], 16);

		// The channel average picks the text colour. For 0x336699 it is (51+102+153)/3 = 102,
		// below 128, so the text is white. An average of exactly 0, 128 or 255 passes neither test
		// and leaves the button's previous text colour.
		int res = (r+g+b)/3;
		if ((res > 0)&&(res < 128))
			_item_button.setTextColor(Color.WHITE);

		if ((res > 128)&&(res < 255))
			_item_button.setTextColor(Color.BLACK);

	}
    /**
     * Overload that also styles the circle (label, label colour, border width and border colour)
     * and sets the name's text size in TextView's default scaled units. It sets the fixed caption
     * and skips the brightness check.
     */
    public void setInfo(LayerMenuItemListener _visualiser, int index, int color, String texto, String label, int _color_label, int border_color, float _border_width, int size)	{
        _listener = _visualiser;
        _index = index;

        _item_color.setCircleColor(color);
        _item_color.setLabelText(label);
        _item_color.setLabelColor(_color_label);
        _item_color.setBorderWidth(_border_width);
        _item_color.setBorderCol(border_color);

        _item_button.setText(texto);
        _item_button.setTextSize(size);

        _item_texto.setText("Agregar color");
        _item_texto.setTextColor(Color.BLACK);

    }



	
	public int get_index() {
		return _index;
	}
	public void set_index(int _index) {
		this._index = _index;
	}

	
	/**
	 * Only the button follows the enabled state; the circle and caption keep reacting to taps.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		_item_button.setEnabled(enabled);

	}

	/**
	 * Drives the bold name and the circle's selected look together; the tap handlers read
	 * _selected to tell a first tap from a double click.
	 */
	public void setSelected(boolean b) {
		_selected = b;
		if (_selected){
			_item_button.setTypeface(null, Typeface.BOLD);
			_item_color.setSelected(true);
		}else{
			_item_button.setTypeface(null, Typeface.NORMAL);
			_item_color.setSelected(false);
		}
	}
	
}
