/*
 * Runs the painting screen: a CBImagePainter view holds a base layer 0 plus one layer per chosen
 * paint color, and this activity keeps those layers, a layer menu and shared static color fields
 * in PaintUtility in step. Colors come in from the palette, from local broadcasts (single colors
 * or whole combinations), from a random database pick or from saved instance state, and each route
 * clears the color layers, appends them again and calls setPaintColor. setPaintColor stores the
 * color's database ID as metadata on the edit layer and rebuilds the layer menu, which in turn
 * refreshes PaintUtility._currentColor, _currentColor2 and _currentColor3 from layers 1 to 3.
 * Those static fields are what onSaveInstanceState writes and onResume reads back. The rest wires
 * toolbar tools, undo, sharing through chosen apps, camera or library photos, and back-button
 * handling.
 */
package activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gartaro.CBImagePainter;
import com.comex.talrafen.R;
import com.flurry.android.FlurryAgent;

import data.ColorCategory;
import data.CoreSQL;
import data.PaintColor;
import data.PaintColorDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import ui.CombinacionesScroller;
import ui.LayerMenuItem;
import ui.PaintSwatch;
import ui.PaletaColores;
import ui.ShareChooserAdapter;
import ui.SwatchesFilter;
import ui.SwatchesScroller;
import ui.TopBarPainting;

import util.PaintUtility;

/**
 * Abstract because subclasses must supply getCBLicenseKey; the listener interfaces let the painter
 * view, top bar, palette, layer items and filter call back into this one activity.
 */
public abstract class PaintActivity extends BaseActivity implements PaletaColores.PaletaColoresListener, TopBarPainting.TopBarPaintingListener, CBImagePainter.CBImagePainterListener, LayerMenuItem.LayerMenuItemListener, SwatchesFilter.SwatchesFilterListener {

  /**
   * SharedPreferences key (in the "PALETA" file) recording that the first-open palette notice was
   * already shown.
   */
  private static final String FIRSTOPENPALETA_PREF ="firstopenpaleta";
  private final String TAG = "PaintActivity";
  private final String DEFAULT_IMAGE = "img_base_comex.png";

  private static final String FLURRY_EV_COLOR = "Home - Decorador - ColorSeleccionado";
  private static final String FLURRY_EV_SHARE_EMAIL = "Compartir - Email";
  private static final String FLURRY_EV_SHARE_FB = "Compartir - Facebook";
  private static final String FLURRY_EV_SHARE_TWITTER = "Compartir - Twitter";

  /**
   * Request codes passed to startActivityForResult in invokeApplication and matched again in
   * onActivityResult to delete the temp image and log the share event.
   */
  private final int RS_CODE_SHARE_GMAIL = 1;
  private final int RS_CODE_SHARE_FB = 2;
  private final int RS_CODE_SHARE_TWITTER = 3;

  private boolean commitInterrupted;
  private boolean gotRandomColor;
  /**
   * Pending commit timer; finishedCommitting cancels and clears it, so every tool start or finish,
   * undo and commit drops any scheduled commit.
   */
  private Timer _scheduledCommit;
  private CBImagePainter painter;
  private LinearLayout paletaColoresContainer;
  private PaletaColores paletaColores;
  private ViewGroup layers_menu_content;
  private Uri uriTempImage;
  /**
   * Static, so the toast and the press count are shared by all instances of this activity and
   * survive recreation; only onBackPressed changes them.
   */
  static Toast toast = null;
  static int backButtonCount = 0;
  /**
   * Set when the add button appends a layer and opens the palette; if the palette is then
   * dismissed by touching outside it, that empty layer is removed. closePaletaColores clears it,
   * so a chosen color keeps the layer.
   */
  private boolean isAddingNewLayer = false;
  private LinearLayout paint_fullscreen_content;
  private TopBarPainting _topbarpainting;
private CombinacionesScroller combinacionesScroller;
  private SwatchesFilter swatchesFilter;
  private static ProgressDialog progressDialog = null;
  private  SharedPreferences sharedPreferences;
  private SwatchesScroller swatchesScroller; 
  
//HistoryDelegate
  @Override
  public void onHistoryChanged() {
    //Enables or disables the undo button
    _topbarpainting._topbarpainting_deshacer.setEnabled(painter.canStepBackward());
    closeOptionsMenu();
  }

  // ToolDelegate
  @Override
  public void onStartedTool(int toolMode) {
    // Both tool start and tool finish only cancel any pending commit; no other state is changed
    // here.
    finishedCommitting();
  }

  @Override
  public void onFinishedTool(int toolMode) {
    finishedCommitting();
  }

  @Override
  public void onImageTouched()
  {
    Log.d(TAG, "image touched!");
  }
  
  @Override
  public void onImageProcessed()
  {
  }

  @Override
  public boolean shouldStartTool(int toolMode) {
    return true;
  }

  // Commit Changes

  private void commitChanges() {
    // The Handler is bound to the main thread's looper, so the commit runs there 250 ms later; if
    // commitChanges throws, the exception is logged and finishedCommitting is skipped, leaving any
    // scheduled timer in place.
    Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
      public void run() {
        try {
          painter.commitChanges();
          finishedCommitting();
        }
        catch (Exception e) {
          Log.e("TAG", "Exception committing", e);
        }
      }
    }, 250);
  }

  /**
   * Unlike commitChanges this reverts immediately, with no delay, and then clears the
   * pending-commit state.
   */
  private void decommitChanges() {
    painter.decommitChanges();
    finishedCommitting();
  }

  /**
   * Resets the interrupted flag and cancels the Timer; calling it with no timer scheduled is
   * harmless because of the null check.
   */
  private void finishedCommitting() {
    commitInterrupted = false;
    if (_scheduledCommit != null) {
      _scheduledCommit.cancel();
      _scheduledCommit = null;
    }
  }
 
  @SuppressLint("ClickableViewAccessibility")
@Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // Saved-state keys are only logged here; the saved colors are applied later in
    // onRestoreInstanceState.
    if(savedInstanceState != null)
    {
      Set<String> keys = savedInstanceState.keySet();
      for(String key : keys)
      {
        Log.d("EDGARRESUME", "KEY: "+key);
      }
    }
    Log.d(TAG, "onCreate");
   
    // The database must be initialized before any PaintColorDataSource use below and in onResume.
    CoreSQL.initialize(getBaseContext());
    
    setContentView(R.layout.activity_paint);
    painter = (CBImagePainter)findViewById(R.id.paint_image_view);
    // Mode 1 is the smart brush, the same value onSmartBrushSelected and setDefaultToolMode use.
    painter.setToolMode(1);
    painter.setCBImagePainterListener(this);

    paint_fullscreen_content = (LinearLayout) findViewById(R.id.paint_fullscreen_content);

    // In a layout-editor preview none of the custom widgets are wired; onStart and onResume check
    // the same flag and return early.
    if(!paint_fullscreen_content.isInEditMode())
    {
      // The highlighted swatch is a static shared across screens, so a highlight left from an
      // earlier instance is cleared first.
      if(PaintSwatch.currentSwatch != null)
      {
        PaintSwatch.currentSwatch.setIsHighlighted(false);
      }
      _topbarpainting = (TopBarPainting) findViewById(R.id.toppaintingbar);
      _topbarpainting.setListener(this);
      swatchesFilter = (SwatchesFilter)findViewById(R.id.swatches_filter);
      swatchesFilter.setListener(this);
      paletaColores = (PaletaColores) findViewById(R.id.paleta_colores);
      paletaColores.setMenuTabsListener(this);
      paletaColoresContainer =  (LinearLayout)findViewById(R.id.swatches_container);
      // Touching the area around the palette acts as a cancel: it hides the palette and re-enables
      // the controls disabled by openPaletaColores.
      paletaColoresContainer.setOnTouchListener(new View.OnTouchListener() {
        @Override public boolean onTouch(View view, MotionEvent motionEvent)
        {
          Log.d(TAG, "paletaColoresContainer touched");
          
          paletaColores.setVisibility(View.GONE);
          enableChildsOnTouch( paint_fullscreen_content, true);
       
          Log.d(TAG, "current layer"+painter.editLayerIndex());
          Log.d(TAG, "num Layers "+painter.numLayers());
          
          // The layer appended by appendNewLayer is still the edit layer here, so removing
          // editLayerIndex() removes exactly that uncolored layer before the menu is rebuilt.
          if(isAddingNewLayer)
          {
            painter.removeLayerAtIndex(painter.editLayerIndex());
            Log.d(TAG, "edit Layer index : "+painter.editLayerIndex());
            Log.d(TAG, "num Layers "+painter.numLayers());
            isAddingNewLayer = false;
            
            buildLayersMenu();
          }
          return true;
        }
      });
    
      combinacionesScroller= (CombinacionesScroller) findViewById(R.id.combinaciones_container);
       
      swatchesScroller = (SwatchesScroller) findViewById(R.id.paint_swatches);
      layers_menu_content = (LinearLayout) findViewById(R.id.paint_layers_menu_content);
       
    }
  }
  /**
   * Recurses through nested groups and toggles only leaf views; the ViewGroups themselves keep
   * their own enabled state.
   */
  public void enableChildsOnTouch(ViewGroup vg, boolean enabled){

    int cnt = vg.getChildCount();
    for(int i = 0; i <cnt;i++){
      View v = vg.getChildAt(i);
      if(v instanceof ViewGroup)
        enableChildsOnTouch((ViewGroup)v,enabled);
      else
        v.setEnabled(enabled);
    }
  }
  /**
   * Rebuilds the menu from scratch each time, one item per color layer; layer 0 is never listed.
   */
  protected void buildLayersMenu()
  {
    layers_menu_content.removeAllViews();
    int currentLayerIndex = painter.editLayerIndex();
    
    // The static colors are cleared first so a layer removed since the last build no longer leaves
    // a stale color to be saved in onSaveInstanceState.
    PaintUtility._currentColor = null;
    PaintUtility._currentColor2 = null;
    PaintUtility._currentColor3 = null;
    
    // Only layers 1 to 3 feed the static colors; with more layers, the extra ones still get menu
    // items but are not saved.
    for(int i = 1; i < painter.numLayers(); i++)
    {
      boolean isCurrentLayer = false;
      if(i == currentLayerIndex)
      {
        isCurrentLayer = true;
      }
      int currentColor = painter.getPaintColorAtIndex(i);        
      LayerMenuItem menuItem = new LayerMenuItem(getBaseContext());
      
      
      // Resolved from the ID metadata that setPaintColor(PaintColor) stored on the layer; a layer
      // colored with a raw int has no entry and gives null, which getColorDescription shows as an
      // RGB value.
      PaintColor paintColor = PaintColorDataSource.getPaintColor(painter, i);
      
      if(i == 1)
      {
        PaintUtility._currentColor= paintColor;   
      }
      else if(i == 2)
      {
        PaintUtility._currentColor2= paintColor;   
      }
      else if(i == 3)
      {
        PaintUtility._currentColor3= paintColor;   
      }
      Log.d("EDGARRESUME", (paintColor != null ? paintColor.getName() : null)+" at layer: "+i);
      
       
      // The menu item passes back index i in LayerMenuItem_Selected, LongPressed and
      // DoubleClicked.
      menuItem.setInfo(this, i, currentColor, getColorDescription(paintColor,currentColor));
      menuItem.setSelected(isCurrentLayer);
      layers_menu_content.addView(menuItem);
    }
    // The add button only appears while the painter accepts another layer, so at capacity the user
    // cannot reach appendNewLayer from the menu.
    if(painter.canAppendNewLayer())
    {     
      final LayerMenuItem layers_menu_add_button = new LayerMenuItem(this);
        // Index -1 marks this item as the add button; LayerMenuItem_Selected and
        // LayerMenuItem_LongPressed branch on that value.
        layers_menu_add_button.setInfo(this, -1, android.R.color.white ,  "", "", Color.BLUE, R.color.transparent_button_disabled, 1.5f, 23);
      
      layers_menu_content.addView(layers_menu_add_button);
    }
  }
  /**
   * Returns the text up to the first space, or the whole text when there is none: "Deep Sea Blue"
   * gives "Deep".
   */
  private String getFirstWord(String text) {
    return text.indexOf(' ') > -1 ? text.substring(0, text.indexOf(' ')) : text;
}
  /**
   * Builds the multi-line label for a layer item. "Deep Sea Blue" gives "Deep\nSea Blue\n" plus
   * the code, "White" gives "\nWhite\n" plus the code, and a null color 0xFF336699 gives "RGB:
   * \n#336699 \n".
   */
  private String getColorDescription(PaintColor paintColor, int color)
  {   
     
     String sTexto = paintColor != null ? paintColor.getName() : "";
     String sTextoBuscado = " ";
     
     // With no space, indexOf returns -1, the start becomes 0 and sTexto2 is the whole name; with
     // a space it is everything after the first one.
     String sTexto2 = sTexto.substring(sTexto.indexOf(sTextoBuscado)
                                + sTextoBuscado.length(), sTexto.length());
     
     int contador = 0;
     // Counts the spaces by cutting past each one; only whether the count is zero matters below.
     while (sTexto.indexOf(sTextoBuscado) > -1) {
       sTexto = sTexto.substring(
                        sTexto.indexOf(sTextoBuscado)
                            + sTextoBuscado.length(),
                        sTexto.length());
       contador = contador + 1;
     }
    
    
    String desc = "";
    // paintColor is non-null whenever contador is at least 1, because a null color leaves sTexto
    // empty with no spaces.
    if(contador>= 1)
    {
        desc = getFirstWord(paintColor.getName())+"\n"+sTexto2;
    }
    else 
    {
       desc = "\n"+getFirstWord(sTexto);
    }
    
    if(paintColor != null)
    {
      desc +="\n"+paintColor.getCode();
    }
    else
    {
      // The mask drops the alpha byte so only six hex digits are printed; this replaces the whole
      // description built above.
      String hexcolor = String.format("#%06X \n", (0xFFFFFF & color));
      desc  = "RGB: \n"+hexcolor;
      
    }
    return desc;
  }
  @Override
  public void LayerMenuItem_Selected(int index)
  {
    // -1 is the add button built in buildLayersMenu; any other index selects that color layer for
    // editing.
    if(index == -1)
    {
      closeAllOverlays(null);
      Log.d(TAG, "Adding layer");
      appendNewLayer();
      
      Log.d("EDGARRESUME", "Layers:: "+painter.numLayers());
    }
    else
    {
      invalidateSelectionLayerMenuItems(index);
      setLayerIndex(index);
      Log.d(TAG, "Seleccionado : "+index);
    }
  }
  @Override
  public void LayerMenuItem_LongPressed(int index)
  {
    if(index != -1)
    {
      // At least two color layers must exist, so the last remaining color layer cannot be deleted
      // this way.
      if(painter.numLayers()> 2)
      {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      // A final copy is needed for the anonymous click listener to capture the index.
      final int _index = index;
      builder.setMessage("Eliminar color?")
             .setCancelable(true)
             .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int id) {
                   Log.d("LayerMenuItem", "Eliminando : "+_index);
                   deleteLayer(_index);
                 }
             })
             .setNegativeButton("No", new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int id) {
                      dialog.cancel();
                 }
             });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
      }
    }
  }
  @Override
  public void LayerManuItem_DoubleClicked(int index)
  {
    Log.d(TAG, "double click sobre "+index);
    // The edit layer is not changed here, so the color picked next goes to whichever layer is
    // currently being edited.
    openPaletaColores();
  }
  private void deleteLayer(int index)
  {
    // Removing a layer shifts the indexes of later ones, so the menu is rebuilt to give each item
    // its new index.
    painter.removeLayerAtIndex(index);
    buildLayersMenu();
  }
  private void invalidateSelectionLayerMenuItems(int exception)
  {
    for(int i = 0; i < layers_menu_content.getChildCount(); i ++)
    {
      LayerMenuItem menuItem = (LayerMenuItem) layers_menu_content.getChildAt(i);
      if(menuItem.get_index() != -1)
      {
        menuItem.setSelected(false);
      }
    }       
  }
  private void setLayerIndex(int index)
  {
    painter.setEditLayerIndex(index);
  }
  private void appendNewLayer()
  {
   // The capacity check repeats the one that decided whether the add button was shown.
   if(painter.canAppendNewLayer())
   {
     isAddingNewLayer = true;
     painter.appendNewLayer();
     openPaletaColores();
   }
  }
  public void saveImage()
  {      
    Bitmap image = painter.getImageBitmap();
    String saveText = this.getResources().getString(R.string.save_image_text);
    ProgressDialog progressSaveDialog = PaintUtility.showProgressDialog(this,saveText);       
    progressSaveDialog.show();
    // Saving runs on the calling thread while the dialog is shown; the dialog is then closed 1200
    // ms later regardless of how long the save took.
    PaintUtility.savePhoto(this,image);
    PaintUtility.hideDialogAfterDelay(progressSaveDialog,1200);
  }
  
  
  @Override protected void onStart() {
    super.onStart();
    // Registered in onStart and unregistered in onStop, so color and combination broadcasts are
    // only handled while the screen is visible.
    LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(_paintColorReceiver, new IntentFilter("ColorChangedNotification"));
    LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(_combinacionColorReceiver, new IntentFilter("ColorCombinacionNotification"));
    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    Log.d(TAG, "onStart");
    
    if(paint_fullscreen_content.isInEditMode()) return;
    
  }
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Each static color is stored under its own key only when set, so onRestoreInstanceState can
    // tell by key presence how many layers to rebuild.
    if (outState != null) {
      Log.d("JOEL", "save state");
      if(PaintUtility._currentColor != null)
      {
        PaintColor pcolor = PaintUtility._currentColor;
        Log.d("EDGARRESUME", "guardando color 1 "+pcolor.getName());
        outState.putSerializable("PaintColor1", pcolor);
      }
      if(PaintUtility._currentColor2 != null)
      {         
        PaintColor pcolor = PaintUtility._currentColor2;
        Log.d("EDGARRESUME", "guardando color 2 "+pcolor.getName());
        outState.putSerializable("PaintColor2", pcolor);
      }
      if(PaintUtility._currentColor3 != null)
      {
        PaintColor pcolor = PaintUtility._currentColor3;
        Log.d("EDGARRESUME", "guardando color 3 "+pcolor.getName());
        outState.putSerializable("PaintColor3", pcolor);
      }
      // super is called only for a non-null bundle, so the view hierarchy state is saved only
      // then.
      super.onSaveInstanceState(outState);
    }
  }
  @Override
  protected void onRestoreInstanceState(Bundle outState) {
    Log.d("EDGARRESUME", "onrestoure");
    if (outState == null) {
      Log.d("EDGARRESUME", "no outstate :( ");
    }
    if(outState != null)
    {
      Log.d("EDGARRESUME", "Elements:"+outState.keySet().size());
      Set<String> keys = outState.keySet();
    for(String key : keys)
    {
      Log.d("EDGARRESUME", "KEY: "+key);
    }
    
      if(outState != null)
      {
          // Each saved color gets its own appended layer, and its color is applied right after
          // that append. setPaintColor writes to the current edit layer, so the append and the set
          // must stay paired and in the order 1, 2, 3. The painter's own starting color layers go
          // first, so the saved colors take layers 1 to 3.
          while(painter.numLayers()> 1)
          {
            // Repeatedly drops the last layer until only layer 0 remains, so the restored colors
            // land in layers 1, 2 and 3.
            painter.removeLayerAtIndex(painter.numLayers()-1);
          }
          // Unlike onResume, these appends do not check canAppendNewLayer first.
          if(outState.containsKey("PaintColor1"))
          {
          PaintColor pc =(PaintColor)outState.getSerializable("PaintColor1");
         
            Log.d("EDGARRESUME", "Color recuperado: "+pc.getName());
          painter.appendNewLayer();
          setPaintColor(pc, pc.getColor(),false);
          }
          if(outState.containsKey("PaintColor2"))
          {
          PaintColor pc =(PaintColor)outState.getSerializable("PaintColor2");
         
            Log.d("EDGARRESUME", "Color recuperado: "+pc.getName());
          painter.appendNewLayer();
          setPaintColor(pc, pc.getColor(),false);
          }
          if(outState.containsKey("PaintColor3"))
          {
          PaintColor pc =(PaintColor)outState.getSerializable("PaintColor3");
         
            Log.d("EDGARRESUME", "Color recuperado: "+pc.getName());
          painter.appendNewLayer();
          setPaintColor(pc, pc.getColor(),false);
          }
          
          // Rebuilding also refreshes the static colors from the restored layers' metadata.
          buildLayersMenu();
        
      }  
      // Fallback for when no current color is known: a database ID stored as a long under
      // "PaintColor" is loaded; a missing key or an ID of 0 or below loads nothing.
      if(PaintUtility.getCurrentPaintColor() == null)
      {
        Log.d("JOEL", "loading paint color from saved state");
        long paintColorId = outState.getLong("PaintColor", 0);
        if (paintColorId > 0)
        {
          PaintColorDataSource datasource = new PaintColorDataSource();       
          datasource.open();
          PaintColor paintColor = datasource.getPaintColor(paintColorId);
          datasource.close();
          PaintUtility.setCurrentPaintColor(paintColor);
        }
      }
    }
    // Android calls this after onStart and before onResume, so onResume then rebuilds the layers
    // again from the current colors.
    super.onRestoreInstanceState(outState);
  }
  @Override
  protected void onResume() {
    super.onResume();
    if(paint_fullscreen_content.isInEditMode()) return;
    
    // The first color comes from getCurrentPaintColor while the second and third come straight
    // from the static fields that buildLayersMenu fills.
    PaintColor paintColor1 = PaintUtility.getCurrentPaintColor();
    PaintColor paintColor2 = PaintUtility._currentColor2;
    PaintColor paintColor3 = PaintUtility._currentColor3;
    
    // With no first color, a random one is picked and broadcast; the second and third are ignored
    // in that case.
    if (paintColor1 == null) {
      getRandomColor();
    } else {
         
      // Layers are rebuilt from scratch on each resume so their number always matches the non-null
      // saved colors.
      while(painter.numLayers()> 1)
      {
        painter.removeLayerAtIndex(painter.numLayers()-1);
      }
      
      // Each append is guarded, so when the painter is full the remaining colors are dropped.
      if(painter.canAppendNewLayer() && paintColor1 != null)
      {
        painter.appendNewLayer();
        setPaintColor(paintColor1, paintColor1.getColor(),false);
      }
      if(painter.canAppendNewLayer() && paintColor2 != null)
      {
        painter.appendNewLayer();
        setPaintColor(paintColor2, paintColor2.getColor(),false);
      }
      
      if(painter.canAppendNewLayer() && paintColor3 != null)
      {
        painter.appendNewLayer();
        setPaintColor(paintColor3, paintColor3.getColor(),false);
      }
    }
    // Verify image
    boolean hasImage = painter.hasLoadedImage();
    // The default asset is loaded only when the painter has no image.
    if (!hasImage)
    {
      reloadImage();
    }
  }
 
  @Override
  protected void onStop() {
    super.onStop();
    // Pairs with the registrations in onStart.
    LocalBroadcastManager.getInstance(this).unregisterReceiver(_paintColorReceiver);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(_combinacionColorReceiver);
    FlurryAgent.onEndSession(this);
    Log.d(TAG, "onStop");
  }
  @Override
  protected void onPause() {
    super.onPause();
   
  }
  @Override
  protected void onDestroy() {
    super.onDestroy();
    Log.d(TAG, "onDestroy");
  }
 
  @Override
  public void onBackPressed() {
    // Needs two presses; the second goes to the home screen through an ACTION_MAIN intent with
    // CATEGORY_HOME instead of finishing the activity, and resets the shared count.
    if (backButtonCount >= 1) {
      if (toast != null)
        toast.cancel();
      toast = null;
      Intent intent = new Intent(Intent.ACTION_MAIN);
      intent.addCategory(Intent.CATEGORY_HOME);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
      backButtonCount = 0;
    } else {
      toast = Toast.makeText(PaintActivity.this,
              "Press the back button once again to close the application.",
              Toast.LENGTH_LONG);
      toast.show();
      backButtonCount++;
    }
  }
  /**
   * The data source is opened for just this query and closed before the color is applied.
   */
  private void getRandomColor() {
    PaintColorDataSource datasource = new PaintColorDataSource();
    datasource.open();

    PaintColor paintColor = datasource.getRandomColor();

    datasource.close();

    // Broadcast is true here, so other listeners learn the random color; this activity's own
    // receiver ignores it through PaintUtility.isSender.
    setPaintColor(paintColor, paintColor.getColor(),true);
    paletaColores.loadColorCategory(paintColor.getColorCategory());
    gotRandomColor = true;
  }
  /**
   * With a PaintColor, setPaintColor(PaintColor) applies its own color and the color argument is
   * ignored; with null, the raw int is applied with no metadata and no menu rebuild.
   */
  public void setPaintColor(PaintColor paintColor, int color, boolean broadcast) {
    setPaintColor(paintColor);

    if (paintColor == null) {
      setColor(color); 
    }
    else
    {
      // The shared highlighted swatch is cleared only when its color differs from the new one, so
      // picking the highlighted swatch keeps it highlighted.
      if(PaintSwatch.currentSwatch != null && PaintSwatch.currentSwatch.getColor() != paintColor.getColor())
      {
        PaintSwatch.currentSwatch.setIsHighlighted(false);
      }
    }

    // The activity passes itself as sender so _paintColorReceiver can skip its own broadcast.
    if (broadcast) {
      PaintUtility.broadcastPaintColor(paintColor, color, getBaseContext(),this);
    }
  }
  public void setPaintColor(PaintColor paintColor) {
    if (paintColor != null) { 
      setColor(paintColor.getColor());
      // The ID is attached to the current edit layer, which is how buildLayersMenu later finds
      // this color again.
      PaintColorDataSource.setPaintColorIDMetaData(painter, painter.editLayerIndex(), paintColor.getId());
      buildLayersMenu();
    }
  }
  /**
   * Supplied by each subclass.
   */
  @Override
  public abstract String getCBLicenseKey();
  public void setColor(int color) {
    
    Log.d(TAG, "Changed color to " + color);
    // Leave eraser mode when a color is picked
    if (painter.getToolMode() == 2) {
      setDefaultToolMode();
    }
    // The edit layer is recolored; closing the palette afterwards also clears isAddingNewLayer, so
    // a newly added layer is kept.
    painter.setPaintColor(color, true);
    
    closePaletaColores();
  }
  private void reloadImage() {
      // Replaces the current image. The default tool is set again, and the current color, the
      // one of layer 1, is reapplied to layer 1, which becomes the edit layer.
      painter.loadAsset(DEFAULT_IMAGE, true);
    
    // The painter is put back into the smart-brush mode after the new image is loaded.
    setDefaultToolMode();

    // If a color was already selected show it
    if (PaintUtility.getCurrentPaintColor() != null) {
      painter.setEditLayerIndex(1);
      setPaintColor(PaintUtility.getCurrentPaintColor());
    }
  }
  @Override protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
  }




  public void colorButtonClicked(View button) {
    if ((PaintUtility.getCurrentPaintColor() == null) || (Build.VERSION.SDK_INT < 11)) {
    }
  }

  @Override 
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    int orientation;
    Uri uri;
    // Share codes only clean up and log analytics; camera and library codes load a new image into
    // the painter.
    switch (requestCode) {
      case RS_CODE_SHARE_GMAIL:{
        deleteTempImage();
        FlurryAgent.logEvent(FLURRY_EV_SHARE_EMAIL);
      }
      break;
      case RS_CODE_SHARE_FB:{
        deleteTempImage();
        FlurryAgent.logEvent(FLURRY_EV_SHARE_FB);
      }
      break;
      case RS_CODE_SHARE_TWITTER:{
        deleteTempImage();
        // The Twitter event is logged only for RESULT_OK, while the email and Facebook events are
        // logged for any result.
        if (resultCode == RESULT_OK) {
          FlurryAgent.logEvent(FLURRY_EV_SHARE_TWITTER);
        }
      }
      break;
      // Camera and photo library results
      case PaintUtility.REQUEST_CAMERA:
      // The second argument to loadCompressedImage is true only for the camera. closedCamera runs
      // for both codes, even though openedCamera is called only when the camera option is picked.
      case PaintUtility.REQUEST_LIBRARY:{
        // Photo taken or selected
        orientation = 0;
        // The orientation extra defaults to 0 both when the intent is null and when the extra is
        // absent.
        if (intent != null)
          orientation = intent.getIntExtra("orientation", 0);

        // getPhotoUri receives the result code and intent and returns the URI to load; no image is
        // loaded when it returns null.
        uri = PaintUtility.getPhotoUri(this, requestCode, resultCode, intent);
        painter.closedCamera();
        if (uri != null)
          painter.loadCompressedImage(uri, (requestCode == PaintUtility.REQUEST_CAMERA), orientation);
        setDefaultToolMode();
      }
      break;
      default:
      break;
    }
   
  }
  
  /**
   * Removes the temp image written by invokeApplication; nothing is done when none was created.
   */
  private void deleteTempImage(){
    if(uriTempImage!=null){
      getContentResolver().delete(uriTempImage, null, null);
    }
    
  }

  
  @Override
  public void onColorChosen(PaintColor paintColor, int color) {
    // Broadcast is false because the palette already reported the color to this activity.
    setPaintColor(paintColor, color, false);
    closePaletaColores();
  }
  @Override
  public void onOutPaletaTouched() {
  }
  @Override
  public void onDeshacerButtonClicked() {
    // The pending commit is dropped before stepping back, and the undo button is refreshed because
    // the history may now be empty.
    finishedCommitting();
    painter.stepBackward();
    _topbarpainting._topbarpainting_deshacer.setEnabled(painter.canStepBackward());
  }
  @Override
  public void onHerramientaButtonClicked() {
  }
  @Override
  public void onCompartirButtonClicked() {
    final Resources resources = getResources();
    PackageManager pm = getPackageManager();
    
    Intent sendIntent = new Intent(Intent.ACTION_SEND);
    sendIntent.setType("text/plain");
    
    final List<String> listStringPackages = new ArrayList<String>();
    // Only activities that handle a plain-text ACTION_SEND are candidates; a package is listed
    // once for each matching activity it offers.
    List<ResolveInfo> apps = pm.queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);
    for(ResolveInfo app: apps ){
      String packageName = app.activityInfo.applicationInfo.packageName;
      // Plain substring tests on the package name, so any package whose name contains "gm" is also
      // listed.
      if(packageName.contains("facebook") || packageName.contains("twitter") || packageName.contains("gm"))
        listStringPackages.add(packageName);
    }
    
    ArrayAdapter<String> adapter = new ShareChooserAdapter(PaintActivity.this,
            android.R.layout.select_dialog_item, 
            android.R.id.text1,listStringPackages);
    new AlertDialog.Builder(this)
      .setTitle(R.string.sharechooser_title)
      .setAdapter(adapter, new DialogInterface.OnClickListener() {
        
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // The dialog rows share the order of listStringPackages, so the clicked position picks
          // the package directly.
          String packageApp = listStringPackages.get(which);
          invokeApplication(packageApp,resources);
          
        }
      }).setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener() {
        
        @Override
        public void onCancel(DialogInterface dialog) {
          
          Log.d("DialogShare", "canceled, se borra la imagen...");
          
        }
      }).show();

  }
  private void invokeApplication(String packageName, Resources resources) {
    int requestCode = 0;
    Log.d("DialogShare", "Seleccionado ... "+packageName);
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("text/plain");
    shareIntent.setType("image/*");
    shareIntent.setPackage(packageName);
    Bitmap bitmap = painter.getImageBitmap();
    // The current painted bitmap is written to a temp image whose URI is kept so onActivityResult
    // can delete it later.
    uriTempImage = PaintUtility.saveTempPhoto(this, bitmap);
    // When no temp image could be written, a toast is shown and nothing is shared.
    if(uriTempImage == null){
      Toast.makeText(this,"Error al crear imagonen ",Toast.LENGTH_SHORT).show();
      return;
    }
    shareIntent.putExtra(Intent.EXTRA_STREAM,uriTempImage);

    // Checks run Twitter, then Facebook, then "gm"; a name matching none leaves requestCode at 0,
    // which onActivityResult ignores.
    if(packageName.contains("twitter")){
      shareIntent.putExtra(Intent.EXTRA_TEXT, resources.getString(R.string.sharecontent_twitter_text));
      requestCode = RS_CODE_SHARE_TWITTER;
    }else if(packageName.contains("facebook")){
      shareIntent.putExtra(Intent.EXTRA_TEXT, resources.getString(R.string.sharecontent_fb_text));
      requestCode = RS_CODE_SHARE_FB;
    }else if(packageName.contains("gm")){
      shareIntent.putExtra(Intent.EXTRA_TEXT, resources.getString(R.string.sharecontent_email_text));
      shareIntent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.sharecontent_subject));
      shareIntent.setType("message/rfc822");
      requestCode = RS_CODE_SHARE_GMAIL;
    }
    startActivityForResult(shareIntent, requestCode);
    
  }
  @Override
  public void onBucketSelected() {
    // Tool modes: 0 bucket, 1 smart brush, 2 eraser, 3 rectangle; setColor treats 2 as the eraser.
    setToolMode(0);
  }
  @Override
  public void onRectangleSelected() {
    setToolMode(3);
  }
  @Override
  public void onSmartBrushSelected() {
    setToolMode(1);
  }
  @Override
  public void onEraserSelected() {
    setToolMode(2);
  }
  @Override
  public void onCategorySelected(ColorCategory colorCategory) {
    Log.d(TAG, "Categoria seleccionada : "+colorCategory.getId()+"\n"+colorCategory.getName() );
    
    // The "COMBINACIONES" category swaps the swatch list for the combinations list instead of
    // loading its colors.
    if(colorCategory.getName().equals("COMBINACIONES"))
    {
      muestraCombinaciones(true);
    }
    else
    {
      muestraCombinaciones(false);
      paletaColores.loadColorCategory(colorCategory);
    }
    
  }
  public void cameraClicked(){
    String[] pictureOptions = getResources().getStringArray(R.array.picture_choose);
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
            android.R.layout.select_dialog_item, 
            android.R.id.text1, pictureOptions);
    new AlertDialog.Builder(this)
        .setTitle(R.string.picturechooser_title)
        .setAdapter(adapter, new DialogInterface.OnClickListener() {
          
          @Override
          public void onClick(DialogInterface dialog, int which) {
            
            // Row 0 starts the camera and tells the painter the camera was opened; row 1 starts
            // the photo library; both results come back through onActivityResult.
            switch(which){
              case 0:
                PaintUtility.launchCameraIntent(PaintActivity.this);
                painter.openedCamera();
                break;
              case 1:
                PaintUtility.launchLibraryIntent(PaintActivity.this);
                break;
              default:
                break;
            }
          }
        }).setCancelable(true).show();
    
  
  }
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Returning false means no options menu is shown.
    return false;
  }

private void closeAllOverlays(Object who) {
   
  }
  
  
  public void openPaletaColores()
  {
    // The flag persists across launches, so the notice appears only on the very first palette
    // opening.
    sharedPreferences = getSharedPreferences("PALETA", Context.MODE_PRIVATE);
    boolean alreadyPaletaLaunched = sharedPreferences.getBoolean(FIRSTOPENPALETA_PREF, false);
  // Show the palette notice only the first time
  if(!alreadyPaletaLaunched)
  {
    showPopup(); 
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(FIRSTOPENPALETA_PREF, true);
        // commit writes synchronously, so the flag is stored before the palette is shown.
        editor.commit();
  }
      // The palette is raised above the painter and every leaf control under the full-screen
      // content is disabled until it closes.
      paletaColores.bringToFront();
      paletaColores.setVisibility(View.VISIBLE);
      enableChildsOnTouch( paint_fullscreen_content, false);
    
  }
  
  
/**
 * true shows the combinations list and hides the swatches; false does the reverse.
 */
public void muestraCombinaciones(boolean flag)
{
  if(flag)
  {
    combinacionesScroller.setVisibility(View.VISIBLE);
    swatchesScroller.setVisibility(View.GONE);
  }
  else
  {
    combinacionesScroller.setVisibility(View.GONE);
    swatchesScroller.setVisibility(View.VISIBLE);
  }
  
}
  private void showPopup() {
    // Not cancelable, so the notice can only be dismissed with its button.
    AlertDialog avisoDialog = new AlertDialog.Builder(this)
    .setCancelable(false)
    .setMessage(R.string.aviso_paleta) 
    .setPositiveButton(R.string.aviso_paleta_ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();    
      }
    })  
    .create();
    avisoDialog.show();
  }

  
  /**
   * The only place isAddingNewLayer is cleared besides the outside-touch handler, so closing after
   * a color pick keeps the new layer.
   */
  public void closePaletaColores()
  {  
    paletaColores.setVisibility(View.GONE);
    enableChildsOnTouch( paint_fullscreen_content, true);
    isAddingNewLayer = false;
  }
  public boolean isPaletaColoresOpened()
  {
    return (paletaColores.getVisibility() == View.VISIBLE);
  }
  /**
   * Mode 1 is the smart brush.
   */
  private void setDefaultToolMode() {
    setToolMode(1);
  }
  private void setToolMode(int toolMode) {
    painter.setToolMode(toolMode);
    closeOptionsMenu();
  }

  private BroadcastReceiver _paintColorReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Broadcasts sent by this same activity are skipped, so setPaintColor with broadcast=true
      // does not apply its color twice.
      if (!PaintUtility.isSender(intent,PaintActivity.this)) {
        // Get color delegate from extra
        PaintColor paintColor = (PaintColor) intent.getSerializableExtra("PaintColor");
        // A missing "Color" extra gives 0; the PaintColor extra is read without a null check, so
        // senders must include it.
        int color = intent.getIntExtra("Color", 0);
        
        Map<String, String> colorSetting = new HashMap<String, String>();
        colorSetting.put("colorName", paintColor.getName());
        colorSetting.put("colorCode", paintColor.getCode());

        FlurryAgent.logEvent(FLURRY_EV_COLOR, colorSetting);

        setPaintColor(paintColor,color,false);
      }
    }
  };
  private BroadcastReceiver _combinacionColorReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {     
        PaintColor[] combinacion =  (PaintColor[])intent.getSerializableExtra("Combinacion");   
        int[] colors = (int[]) intent.getSerializableExtra("CombinacionColor");
        
        // A combination replaces every color layer, keeping only layer 0.
        while(painter.numLayers()> 1)
        {
          painter.removeLayerAtIndex(painter.numLayers()-1);
        }
        
        // colors is read in step with combinacion, so it must hold at least as many entries;
        // entries beyond the painter's layer capacity are skipped.
        for(int cl = 0; cl< combinacion.length; cl++)
        {
           if(painter.canAppendNewLayer())
           {
             painter.appendNewLayer();
             setPaintColor(combinacion[cl],colors[cl],false);
           }
        }
    }
  };
}
