/*
 * Looks up the stored paint color nearest to a given color value within a brand and category, run
 * as a CBRepeatingTask: ExecuteTask produces the result and HandleTaskResult passes it to the
 * Handler given at construction.
 */
package util;

import com.gartaro.CBRepeatingTask;

import data.Brand;
import data.ColorCategory;
import data.PaintColor;
import data.PaintColorDataSource;

public class AsyncPaintColorFinder extends CBRepeatingTask<PaintColor> {
	public interface Handler {
		void AsyncPaintColorLocated(PaintColor paintColor);
	}
	private Handler _handler;
	private int _color;
	private Brand _brand;
	private ColorCategory _colorCategory;
	
	public AsyncPaintColorFinder(Handler handler, int color, Brand brand, ColorCategory colorCategory) {
		super();
		_handler = handler;
		_color = color;
		_brand = brand;
		_colorCategory = colorCategory;
	}
	@Override
	protected PaintColor ExecuteTask() {
		PaintColorDataSource datasource = new PaintColorDataSource();
		// The data source is opened for this single query and closed before the result is
		// returned.
		datasource.open();
		PaintColor paintColor = datasource.getClosestPaintColor(_color, _brand, _colorCategory);
		datasource.close();
		return paintColor;
	}
	@Override
	protected void HandleTaskResult(PaintColor paintColor) {
		_handler.AsyncPaintColorLocated(paintColor);
	}
}
