/*
 * Shows a grid of four tab buttons and three scrolling rows of colour and trend item buttons, and
 * turns each tap into a ColorCategory that it hands to one registered SwatchesFilterListener.
 * Every button shares one click handler. It first hides all item markers, then switches on the
 * tapped view's id to set the category id and name and show the matching marker. A tab tap also
 * changes which row is visible, and each known button logs a Flurry event. inflate looks up the
 * buttons, rows and marker images once and stores them in fields that the handler and
 * invalidateSelectors both use. setListener has to run before the first tap, because the handler
 * calls the listener with no null check.
 */
package ui;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.comex.talrafen.R;
import com.flurry.android.FlurryAgent;

import data.ColorCategory;

import java.util.HashMap;
import java.util.Map;

import util.PaintUtility;

/**
 * A GridLayout that fills itself from R.layout.swatches_filter while it is constructed. Its state
 * is the child-view references found in inflate plus the listener. No current selection is stored,
 * so the selected tab or item can be known only from which marker images are VISIBLE.
 */
public class SwatchesFilter extends GridLayout {

    public static final String TAG = "SwatchesFilter Widget";

    /**
     * Flurry event names. FLURRY_EV_CAT is logged for the four tabs with the key "Categoria". The
     * next three are logged for taps in the TalraFen 1.0 row (key "Life1"), the TalraFen 2.0 row
     * (key "Life2") and the Tendencias row (key "Tendencia").
     */
    String FLURRY_EV_CAT = "Categorias de Color";
    String FLURRY__EV_TALRAFEN1 = "Familia TalraFen 1.0";
    String FLURRY__EV_TALRAFEN2 = "Familia TalraFen 2.0";
    String FLURRY__EV_TRENDS = "Tendencias 2017";

    /**
     * The three horizontally scrolling rows. A tab tap sets at most one of them VISIBLE and the
     * others GONE, and tab 4 hides all three. Item taps never change their visibility.
     */
    private HorizontalScrollView filtersTalraFen1, filtersTalraFen2, filtersTendencias;

    /**
     * Id and name sent when tab 4 is tapped. The verde item also sends id 7, so the name
     * COMBINACIONES_FILTER is the only part of the category that differs between those two taps.
     */
    public static final long COMBINACIONES_CATEGORY = 7;
    public static final String COMBINACIONES_FILTER = "COMBINACIONES";

    /**
     * The single receiver of every selection. It is null until setListener runs, and the click
     * handler calls it unconditionally, so it must be set before the view can receive a tap.
     */
    SwatchesFilterListener _listener;
    /**
     * The tab buttons (_upper1 to _upper4) and one button per item in the three rows. Each is
     * bound to the same click handler in inflate, and the switch in that handler tells them apart
     * only by view id.
     */
    private Button _upper1, _upper2, _upper3, _upper4,hiperlocal,accionismo,endemico,reflejo,reaccion,inclusion,explosion,conexion,
            _magenta, _pink, _rojo, _naranja, _amarillo, _citrico, _verde, _turquesa, _azul, _violeta,
            offwhites_vts,amarillos_vts,naranjas_vts,rojos_vts,magentas_vts,violetas_vts,azul_vts,turquesas_vts,verdes_vts,citricos_vts,neutros_vts,grises_vts,acentos_vts;
    /**
     * Marker images paired with the buttons above: one per tab and one per item. Only their
     * visibility is ever changed: INVISIBLE clears a marker and VISIBLE marks the current tab or
     * item.
     */
    private ImageView _upper1Selector,_upper2Selector,_upper3Selector,_upper4Selector,hiperlocalSelector,accionismoSelector,endemicoSelector,reflejoSelector,reaccionSelector,inclusionSelector,explosionSelector,conexionSelector,
                        _magentaSelector,_pinkSelector,_rojoSelector,_naranjaSelector,_amarilloSelector,_citricoSelector,_verdeSelector,_turquesaSelector,_azulSelector,_violetaSelector,
                        offwhites_vtSelector,amarillos_vtSelector,naranjas_vtSelector,rojos_vtSelector,magentas_vtSelector,violetas_vtSelector,azul_vtSelector,turquesas_vtSelector,verdes_vtSelector,citricos_vtSelector,neutros_vtSelector,grises_vtSelector,acentos_vtSelector;

    private LinearLayout barra_color;
    /**
     * Field initializers run after the GridLayout super constructor has stored the context and
     * before the constructor body calls inflate. getContext() therefore already returns the
     * constructor's context here, and the value is computed once per instance.
     */
    Point screenSize = PaintUtility.getScreenSize(getContext());


    /**
     * All three constructors pass their arguments to the matching GridLayout constructor and then
     * call inflate. The children therefore exist whether the view is created in code or from a
     * layout XML file.
     */
    public SwatchesFilter(Context context) {
        super(context);
        inflate(context);
    }

    public SwatchesFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context);
    }

    public SwatchesFilter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context);
    }

    /**
     * Only one receiver is kept, and a later call replaces the earlier one. The next tap goes to
     * whichever listener was set last.
     */
    public void setListener(SwatchesFilterListener listener) {
        _listener = listener;
    }

    /**
     * Builds and wires the children in this order: inflate the layout, look up the rows and
     * buttons, create the shared handler, attach it to every button, then look up the marker
     * images. The handler reads the marker fields only when a click is dispatched, which cannot
     * happen before this method returns, so looking them up last is enough.
     */
    private void inflate(Context context) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // If the context returns no inflater service, nothing below runs and every view field
        // stays null.
        if(inflater!=null){
            // Passing this as the parent attaches the inflated children directly to this
            // GridLayout. The returned root is this view, so each findViewById below searches this
            // view's own subtree.
            View root = inflater.inflate(R.layout.swatches_filter, this);

            // These are the rows whose visibility the four tab cases switch between VISIBLE and
            // GONE.
            filtersTalraFen1 = (HorizontalScrollView) root.findViewById(R.id.filtersTalraFen1);
            filtersTalraFen2 = (HorizontalScrollView) root.findViewById(R.id.filtersTalraFen2);
            filtersTendencias = (HorizontalScrollView) root.findViewById(R.id.filtersTendencias);

            // The four tabs. Tabs 1 to 3 each reveal one row and send a default category for it;
            // tab 4 reveals no row and sends the Combinaciones category.
            _upper1 = (Button) root.findViewById(R.id.swatches_filter_upper1);
            _upper2 = (Button) root.findViewById(R.id.swatches_filter_upper2);
            _upper3 = (Button) root.findViewById(R.id.swatches_filter_upper3);
            _upper4 = (Button) root.findViewById(R.id.swatches_filter_upper4);

            // Tendencias row items, which send ids 24 to 31 in the switch, from hiperlocal through
            // conexion in the order listed.
            hiperlocal = (Button) root.findViewById(R.id.swatches_filter_hiperlocal);
            accionismo = (Button) root.findViewById(R.id.swatches_filter_accionismo);
            endemico = (Button) root.findViewById(R.id.swatches_filter_endemico);
            reflejo = (Button) root.findViewById(R.id.swatches_filter_reflejo);
            reaccion = (Button) root.findViewById(R.id.swatches_filter_reaccion);
            inclusion = (Button) root.findViewById(R.id.swatches_filter_inclusion);
            explosion = (Button) root.findViewById(R.id.swatches_filter_explosion);
            conexion = (Button) root.findViewById(R.id.swatches_filter_conexion);


            // TalraFen 1.0 row items, which send ids 1 to 10 in the switch, from magenta through
            // violeta in the order listed.
            _magenta = (Button) root.findViewById(R.id.swatches_filter_magenta);
            _pink = (Button) root.findViewById(R.id.swatches_filter_pink);
            _rojo = (Button) root.findViewById(R.id.swatches_filter_rojo);
            _naranja = (Button) root.findViewById(R.id.swatches_filter_naranja);
            _amarillo = (Button) root.findViewById(R.id.swatches_filter_amarillo);
            _citrico = (Button) root.findViewById(R.id.swatches_filter_citrico);
            _verde = (Button) root.findViewById(R.id.swatches_filter_verde);
            _turquesa = (Button) root.findViewById(R.id.swatches_filter_turquesa);
            _azul = (Button) root.findViewById(R.id.swatches_filter_azul);
            _violeta = (Button) root.findViewById(R.id.swatches_filter_violeta);

            //talrafen 2.0
            offwhites_vts = (Button) root.findViewById(R.id.swatches_filter_offwhite_vts);
            // TalraFen 2.0 row items, which send ids 11 to 23 in the switch. The offwhite button
            // assigned just above sends 11 and acentos sends 23.
            amarillos_vts = (Button) root.findViewById(R.id.swatches_filter_amarillos_vts);
            naranjas_vts= (Button) root.findViewById(R.id.swatches_filter_naranjas_vts);
            rojos_vts= (Button) root.findViewById(R.id.swatches_filter_rojos_vts);
            magentas_vts= (Button) root.findViewById(R.id.swatches_filter_magentas_vts);
            violetas_vts = (Button) root.findViewById(R.id.swatches_filter_violetas_vts);
            azul_vts= (Button) root.findViewById(R.id.swatches_filter_azules_vts);
            turquesas_vts= (Button) root.findViewById(R.id.swatches_filter_turquesas_vts);
            verdes_vts= (Button) root.findViewById(R.id.swatches_filter_verdes_vts);
            citricos_vts= (Button) root.findViewById(R.id.swatches_filter_citricos_vts);
            neutros_vts= (Button) root.findViewById(R.id.swatches_filter_neutros_vts);
            grises_vts= (Button) root.findViewById(R.id.swatches_filter_grises_vts);
            acentos_vts= (Button) root.findViewById(R.id.swatches_filter_acentos_vts);

            // One handler serves all 35 buttons: 4 tabs, 10 TalraFen 1.0 items, 13 TalraFen 2.0
            // items and 8 Tendencias items. A new button needs both a setOnClickListener call
            // below and a case in the switch. Without a case, a tap still reaches the listener
            // through the default branch, but no marker is shown and nothing is logged.
            View.OnClickListener buttonListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new category is built on every tap, and this class holds no reference to
                    // it after the tap.
                    ColorCategory category = new ColorCategory();
                    // Clearing all item markers first means each case only has to show its own
                    // marker. Without this step the previous item's marker would stay VISIBLE
                    // beside the new one. Tab markers are not cleared here, so tapping an item
                    // keeps the current tab marked.
                    invalidateSelectors();

                    // Four maps are built on every tap, one per event family. At most one of them
                    // gets an entry and is passed to FlurryAgent.logEvent; the others are
                    // discarded when the handler returns.
                    Map<String, String> cateSetting = new HashMap<String, String>();
                    Map<String, String> life1Setting = new HashMap<String, String>();
                    Map<String, String> trendSetting = new HashMap<String, String>();
                    Map<String, String> life2Setting = new HashMap<String, String>();
                    // The labels logged to Flurry, which can differ from the category names. For
                    // example, the pink item sends the name "Pink" but logs "Rosas", and the rojo
                    // item sends "Rojos" and logs "Rojos".
                    String TextoCategory = null;
                    String TextoLife1 = null;
                    String TextoTrend = null;
                    String TextoLife2 = null;



                    // The ids run in bands. TalraFen 1.0 items are 1 to 10, TalraFen 2.0 items
                    // are 11 to 23, Tendencias items are 24 to 31, and Combinaciones is 7. Keep
                    // new ids consistent with whatever the listener uses to look them up.
                    switch (view.getId()) {
                        // Tab 1 shows only the TalraFen 1.0 row and sends the same category as
                        // the magenta item (id 1). The magenta marker is not shown, so the tab is
                        // selected while no item looks selected.
                        case R.id.swatches_filter_upper1:
                            // Example: tapping tab 1 sends id 1 with the name "Magenta". After the
                            // tap, _upper1Selector is the only VISIBLE tab marker and the TalraFen
                            // 1.0 row is the only row shown.
                            category.setId(1);
                            category.setName("Magenta");
                            _upper1Selector.setVisibility(View.VISIBLE);
                            _upper2Selector.setVisibility(View.INVISIBLE);
                            _upper3Selector.setVisibility(View.INVISIBLE);
                            _upper4Selector.setVisibility(View.INVISIBLE);
                            // The selected row is set VISIBLE and the others GONE, so the hidden
                            // rows take up no space in the grid.
                            filtersTalraFen1.setVisibility(View.VISIBLE);
                            filtersTalraFen2.setVisibility(View.GONE);
                            filtersTendencias.setVisibility(View.GONE);
                            TextoCategory = "TalraFen 1.0";
                            cateSetting.put("Categoria", TextoCategory);
                            FlurryAgent.logEvent(FLURRY_EV_CAT, cateSetting);
                            break;
                        // Tab 2 shows only the TalraFen 2.0 row and sends id 11, which is the
                        // offwhite item's id, under the name "Offwhite". The offwhite marker is
                        // not shown.
                        case R.id.swatches_filter_upper2:
                            // Example: tab 2 sends id 11 with the name "Offwhite", while the
                            // offwhite item in this row sends id 11 with the name "Offwhites vt".
                            // The id matches but the name does not.
                            category.setId( 11 );
                            category.setName("Offwhite");
                            _upper1Selector.setVisibility(View.INVISIBLE);
                            _upper2Selector.setVisibility(View.VISIBLE);
                            _upper3Selector.setVisibility(View.INVISIBLE);
                            _upper4Selector.setVisibility(View.INVISIBLE);
                            filtersTalraFen1.setVisibility(View.GONE);
                            filtersTalraFen2.setVisibility(View.VISIBLE);
                            filtersTendencias.setVisibility(View.GONE);
                            TextoCategory = "TalraFen 2.0";
                            cateSetting.put("Categoria", TextoCategory);
                            FlurryAgent.logEvent(FLURRY_EV_CAT, cateSetting);
                            break;
                        // Tab 3 sends the first Tendencias item (id 24, "Hiperlocal"). Unlike tabs
                        // 1 and 2, it also makes that item's marker VISIBLE, so the row opens with
                        // Hiperlocal already marked.
                        case R.id.swatches_filter_upper3:
                            category.setId( 24 );
                            category.setName("Hiperlocal");
                            hiperlocalSelector.setVisibility(View.VISIBLE);
                            _upper1Selector.setVisibility(View.INVISIBLE);
                            _upper2Selector.setVisibility(View.INVISIBLE);
                            _upper3Selector.setVisibility(View.VISIBLE);
                            _upper4Selector.setVisibility(View.INVISIBLE);
                            filtersTalraFen1.setVisibility(View.GONE);
                            filtersTalraFen2.setVisibility(View.GONE);
                            // Only the Tendencias row stays visible. The invalidateSelectors call
                            // at the start of the handler has already hidden every item marker, so
                            // hiperlocalSelector is the only item marker left VISIBLE.
                            filtersTendencias.setVisibility(View.VISIBLE);
                            TextoCategory = "Tendencias";
                            cateSetting.put("Categoria", TextoCategory);
                            FlurryAgent.logEvent(FLURRY_EV_CAT, cateSetting);
                            break;
                        // Tab 4 sends COMBINACIONES_CATEGORY (7) with the name
                        // COMBINACIONES_FILTER. It hides all three rows, so no item button can be
                        // reached until another tab is tapped.
                        case R.id.swatches_filter_upper4:
                            category.setId( COMBINACIONES_CATEGORY );
                            category.setName( COMBINACIONES_FILTER );
                            _upper1Selector.setVisibility(View.INVISIBLE);
                            _upper2Selector.setVisibility(View.INVISIBLE);
                            _upper3Selector.setVisibility(View.INVISIBLE);
                            _upper4Selector.setVisibility(View.VISIBLE);
                            filtersTalraFen1.setVisibility(View.GONE);
                            filtersTalraFen2.setVisibility(View.GONE);
                            // With all three rows GONE, the grid shows only the tab buttons and
                            // their markers.
                            filtersTendencias.setVisibility(View.GONE);
                            TextoCategory = "Combinaciones";
                            cateSetting.put("Categoria", TextoCategory);
                            FlurryAgent.logEvent(FLURRY_EV_CAT, cateSetting);
                            break;
                        // Item cases set only the id, the name, their own marker and one analytics
                        // entry. Tab markers and row visibility stay as the last tab tap left
                        // them.
                        case R.id.swatches_filter_magenta:
                            category.setId( 1 );
                            category.setName("Magenta");
                            _magentaSelector.setVisibility(View.VISIBLE);
                            TextoLife1 = "Magentas";
                            // Every TalraFen 1.0 case stores its label under "Life1" and logs it
                            // with FLURRY__EV_TALRAFEN1, so each event carries one parameter.
                            life1Setting.put("Life1", TextoLife1);
                            FlurryAgent.logEvent(FLURRY__EV_TALRAFEN1, life1Setting);
                            break;
                        case R.id.swatches_filter_pink:
                            category.setId( 2 );
                            category.setName("Pink");
                            _pinkSelector.setVisibility(View.VISIBLE);
                            TextoLife1 = "Rosas";
                            life1Setting.put("Life1", TextoLife1);
                            FlurryAgent.logEvent(FLURRY__EV_TALRAFEN1, life1Setting);
                            break;
                        case R.id.swatches_filter_rojo:
                            category.setId( 3 );
                            category.setName("Rojos");
                            _rojoSelector.setVisibility(View.VISIBLE);
                            TextoLife1 = "Rojos";
                            life1Setting.put("Life1", TextoLife1);
                            FlurryAgent.logEvent(FLURRY__EV_TALRAFEN1, life1Setting);
                            break;
                        case R.id.swatches_filter_naranja:
                            category.setId( 4 );
                            category.setName("Naranja");
                            _naranjaSelector.setVisibility(View.VISIBLE);
                            TextoLife1 = "Naranjas";
                            life1Setting.put("Life1", TextoLife1);
                            FlurryAgent.logEvent(FLURRY__EV_TALRAFEN1, life1Setting);
                            break;
                        case R.id.swatches_filter_amarillo:
                            category.setId( 5 );
                            category.setName("Amarillo");
                            _amarilloSelector.setVisibility(View.VISIBLE);
                            TextoLife1 = "Amarillos";
                            life1Setting.put("Life1", TextoLife1);
                            FlurryAgent.logEvent(FLURRY__EV_TALRAFEN1, life1Setting);
                            break;
                        case R.id.swatches_filter_citrico:
                            category.setId( 6 );
                            category.setName("Citrico");
                            TextoLife1 = "Citricos";
                            // Here the label is assigned before the marker is shown, unlike the
                            // cases above. The order has no effect because neither step reads the
                            // other's result.
                            _citricoSelector.setVisibility(View.VISIBLE);
                            life1Setting.put("Life1", TextoLife1);
                            FlurryAgent.logEvent(FLURRY__EV_TALRAFEN1, life1Setting);
                            break;
                        case R.id.swatches_filter_verde:
                            // Id 7 equals COMBINACIONES_CATEGORY, so the name "Verde" is what
                            // separates this tap from a tab 4 tap.
                            category.setId( 7 );
                            category.setName("Verde");
                            TextoLife1 = "Verdes";
                            _verdeSelector.setVisibility(View.VISIBLE);
                            life1Setting.put("Life1", TextoLife1);
                            FlurryAgent.logEvent(FLURRY__EV_TALRAFEN1, life1Setting);
                            break;
                        case R.id.swatches_filter_turquesa:
                            category.setId( 8 );
                            category.setName("Turquesa");
                            TextoLife1 = "Turquesas";
                            _turquesaSelector.setVisibility(View.VISIBLE);
                            life1Setting.put("Life1", TextoLife1);
                            FlurryAgent.logEvent(FLURRY__EV_TALRAFEN1, life1Setting);
                            break;
                        case R.id.swatches_filter_azul:
                            category.setId( 9 );
                            category.setName("Azul");
                            TextoLife1 = "Azules";
                            _azulSelector.setVisibility(View.VISIBLE);
                            life1Setting.put("Life1", TextoLife1);
                            FlurryAgent.logEvent(FLURRY__EV_TALRAFEN1, life1Setting);
                            break;
                        case R.id.swatches_filter_violeta:
                            category.setId( 10 );
                            category.setName("Violeta");
                            TextoLife1 = "Violetas";
                            _violetaSelector.setVisibility(View.VISIBLE);
                            life1Setting.put("Life1", TextoLife1);
                            FlurryAgent.logEvent(FLURRY__EV_TALRAFEN1, life1Setting);
                            break;
                        // The TalraFen 2.0 category names end in " vt" or "_vt", and the Flurry
                        // labels drop that suffix. Each case sends under FLURRY__EV_TALRAFEN2
                        // with the key "Life2".
                        case R.id.swatches_filter_offwhite_vts:
                            // The offwhite item sends the same id 11 as tab 2, under a different
                            // name. A listener that matches on id alone treats the two taps the
                            // same way.
                            category.setId( 11 );
                            category.setName("Offwhites vt");
                            offwhites_vtSelector.setVisibility(View.VISIBLE);
                            TextoLife2 = "Off Whites";
                            // Example: this tap logs FLURRY__EV_TALRAFEN2 with {"Life2" = "Off
                            // Whites"}, while the category name stays "Offwhites vt".
                            life2Setting.put("Life2", TextoLife2);
                            FlurryAgent.logEvent(FLURRY__EV_TALRAFEN2, life2Setting);
                            break;
                        case R.id.swatches_filter_amarillos_vts:
                            category.setId( 12 );
                            category.setName("Amarillos vt");
                            amarillos_vtSelector.setVisibility(View.VISIBLE);
                            TextoLife2 = "Amarillos";
                            life2Setting.put("Life2", TextoLife2);
                            FlurryAgent.logEvent(FLURRY__EV_TALRAFEN2, life2Setting);
                            break;
                        case R.id.swatches_filter_naranjas_vts:
                            category.setId( 13 );
                            category.setName("Naranjas vt");
                            naranjas_vtSelector.setVisibility(View.VISIBLE);
                            TextoLife2 = "Naranjas";
                            life2Setting.put("Life2", TextoLife2);
                            FlurryAgent.logEvent(FLURRY__EV_TALRAFEN2, life2Setting);
                            break;
                        case R.id.swatches_filter_rojos_vts:
                            category.setId( 14 );
                            category.setName("Rojos vt");
                            rojos_vtSelector.setVisibility(View.VISIBLE);
                            TextoLife2 = "Rojos";
                            life2Setting.put("Life2", TextoLife2);
                            FlurryAgent.logEvent(FLURRY__EV_TALRAFEN2, life2Setting);
                            break;
                        case R.id.swatches_filter_magentas_vts:
                            category.setId( 15 );
                            category.setName("Magentas vt");
                            magentas_vtSelector.setVisibility(View.VISIBLE);
                            TextoLife2 = "Magentas";
                            life2Setting.put("Life2", TextoLife2);
                            FlurryAgent.logEvent(FLURRY__EV_TALRAFEN2, life2Setting);
                            break;
                        case R.id.swatches_filter_violetas_vts:
                            category.setId( 16 );
                            category.setName("Violetas_vt");
                            violetas_vtSelector.setVisibility(View.VISIBLE);
                            TextoLife2 = "Violetas";
                            life2Setting.put("Life2", TextoLife2);
                            FlurryAgent.logEvent(FLURRY__EV_TALRAFEN2, life2Setting);
                            break;
                        case R.id.swatches_filter_azules_vts:
                            category.setId( 17 );
                            category.setName("Azules_vt");
                            // The button field here is azul_vts and the marker is azul_vtSelector,
                            // but the view ids say azules. The switch matches on
                            // R.id.swatches_filter_azules_vts, so the field names play no part in
                            // the lookup.
                            azul_vtSelector.setVisibility(View.VISIBLE);
                            TextoLife2 = "Azules";
                            life2Setting.put("Life2", TextoLife2);
                            FlurryAgent.logEvent(FLURRY__EV_TALRAFEN2, life2Setting);
                            break;
                        case R.id.swatches_filter_turquesas_vts:
                            category.setId( 18 );
                            category.setName("Turquesas_vt");
                            turquesas_vtSelector.setVisibility(View.VISIBLE);
                            TextoLife2 = "Turquesas";
                            life2Setting.put("Life2", TextoLife2);
                            FlurryAgent.logEvent(FLURRY__EV_TALRAFEN2, life2Setting);
                            break;
                        case R.id.swatches_filter_verdes_vts:
                            category.setId( 19 );
                            category.setName("Verdes_vt");
                            verdes_vtSelector.setVisibility(View.VISIBLE);
                            TextoLife2 = "Verdes";
                            life2Setting.put("Life2", TextoLife2);
                            FlurryAgent.logEvent(FLURRY__EV_TALRAFEN2, life2Setting);
                            break;
                        case R.id.swatches_filter_citricos_vts:
                            category.setId( 20 );
                            category.setName("Citricos_vt");
                            citricos_vtSelector.setVisibility(View.VISIBLE);
                            TextoLife2 = "Citricos";
                            life2Setting.put("Life2", TextoLife2);
                            FlurryAgent.logEvent(FLURRY__EV_TALRAFEN2, life2Setting);
                            break;
                        case R.id.swatches_filter_neutros_vts:
                            category.setId( 21 );
                            category.setName("Neutros_vt");
                            neutros_vtSelector.setVisibility(View.VISIBLE);
                            TextoLife2 = "Neutros";
                            life2Setting.put("Life2", TextoLife2);
                            FlurryAgent.logEvent(FLURRY__EV_TALRAFEN2, life2Setting);
                            break;
                        case R.id.swatches_filter_grises_vts:
                            category.setId( 22);
                            category.setName("Grises_vt");
                            grises_vtSelector.setVisibility(View.VISIBLE);
                            TextoLife2 = "Grises";
                            life2Setting.put("Life2", TextoLife2);
                            FlurryAgent.logEvent(FLURRY__EV_TALRAFEN2, life2Setting);
                            break;
                        case R.id.swatches_filter_acentos_vts:
                            category.setId( 23 );
                            category.setName("Acentos_vt");
                            acentos_vtSelector.setVisibility(View.VISIBLE);
                            TextoLife2 = "Acentos";
                            life2Setting.put("Life2", TextoLife2);
                            FlurryAgent.logEvent(FLURRY__EV_TALRAFEN2, life2Setting);
                            break;
                        // The hiperlocal item sends the same id and name as tab 3. The listener
                        // therefore gets identical categories from both taps; they differ only in
                        // which Flurry event is logged and in tab 3 also switching rows and tab
                        // markers.
                        case R.id.swatches_filter_hiperlocal:
                            category.setId( 24 );
                            category.setName("Hiperlocal");
                            hiperlocalSelector.setVisibility(View.VISIBLE);
                            TextoTrend = "Hiperlocal";
                            // Every Tendencias case stores its label under "Tendencia" and logs it
                            // with FLURRY__EV_TRENDS, and the label always equals the category
                            // name.
                            trendSetting.put("Tendencia", TextoTrend);
                            FlurryAgent.logEvent(FLURRY__EV_TRENDS, trendSetting);
                            break;
                        case R.id.swatches_filter_accionismo:
                            category.setId( 25 );
                            category.setName("Accionismo");
                            accionismoSelector.setVisibility(View.VISIBLE);
                            TextoTrend = "Accionismo";
                            trendSetting.put("Tendencia", TextoTrend);
                            FlurryAgent.logEvent(FLURRY__EV_TRENDS, trendSetting);
                            break;
                        case R.id.swatches_filter_endemico:
                            category.setId( 26 );
                            category.setName("Endemico");
                            endemicoSelector.setVisibility(View.VISIBLE);
                            TextoTrend = "Endemico";
                            trendSetting.put("Tendencia", TextoTrend);
                            FlurryAgent.logEvent(FLURRY__EV_TRENDS, trendSetting);
                            break;
                        case R.id.swatches_filter_reflejo:
                            category.setId( 27 );
                            category.setName("Reflejo");
                            reflejoSelector.setVisibility(View.VISIBLE);
                            TextoTrend = "Reflejo";
                            trendSetting.put("Tendencia", TextoTrend);
                            FlurryAgent.logEvent(FLURRY__EV_TRENDS, trendSetting);
                            break;
                        case R.id.swatches_filter_reaccion:
                            category.setId( 28 );
                            category.setName("Reaccion");
                            reaccionSelector.setVisibility(View.VISIBLE);
                            TextoTrend = "Reaccion";
                            trendSetting.put("Tendencia", TextoTrend);
                            FlurryAgent.logEvent(FLURRY__EV_TRENDS, trendSetting);
                            break;
                        case R.id.swatches_filter_inclusion:
                            category.setId( 29 );
                            category.setName("Inclusion");
                            inclusionSelector.setVisibility(View.VISIBLE);
                            TextoTrend = "Inclusion";
                            trendSetting.put("Tendencia", TextoTrend);
                            FlurryAgent.logEvent(FLURRY__EV_TRENDS, trendSetting);
                            break;
                        case R.id.swatches_filter_explosion:
                            category.setId( 30 );
                            category.setName("Explosion");
                            explosionSelector.setVisibility(View.VISIBLE);
                            TextoTrend = "Explosion";
                            trendSetting.put("Tendencia", TextoTrend);
                            FlurryAgent.logEvent(FLURRY__EV_TRENDS, trendSetting);
                            break;
                        case R.id.swatches_filter_conexion:
                            category.setId( 31 );
                            category.setName("Conexion");
                            conexionSelector.setVisibility(View.VISIBLE);
                            TextoTrend = "Conexion";
                            trendSetting.put("Tendencia", TextoTrend);
                            FlurryAgent.logEvent(FLURRY__EV_TRENDS, trendSetting);
                            break;

                        // An id with no case shows no marker and logs nothing. The tap still
                        // continues to the listener call below with the category exactly as
                        // constructed, with no id or name set here.
                        default:
                            break;
                    }
                    // Called on every tap, tab or item, after markers and rows have been updated,
                    // so the host reacts with the new visual state already in place. This is the
                    // handler's only path out of this view.
                    _listener.onCategorySelected(category);
                }
            };

            // Each tab and item button gets the same buttonListener instance, and the switch on
            // view id picks the action.
            _upper1.setOnClickListener(buttonListener);
            _upper2.setOnClickListener(buttonListener);
            _upper3.setOnClickListener( buttonListener );
            _upper4.setOnClickListener( buttonListener );
            _magenta.setOnClickListener(buttonListener);
            _pink.setOnClickListener(buttonListener);
            _rojo.setOnClickListener(buttonListener);
            _naranja.setOnClickListener(buttonListener);
            _amarillo.setOnClickListener(buttonListener);
            _citrico.setOnClickListener(buttonListener);
            _verde.setOnClickListener(buttonListener);
            _turquesa.setOnClickListener(buttonListener);
            _azul.setOnClickListener(buttonListener);
            _violeta.setOnClickListener(buttonListener);

            //Talrafen 2
            offwhites_vts.setOnClickListener(buttonListener);
            // The remaining TalraFen 2.0 buttons, matching the switch cases for ids 12 to 23.
            amarillos_vts.setOnClickListener(buttonListener);
            naranjas_vts.setOnClickListener(buttonListener);
            rojos_vts.setOnClickListener(buttonListener);
            magentas_vts.setOnClickListener(buttonListener);
            violetas_vts.setOnClickListener(buttonListener);
            azul_vts.setOnClickListener(buttonListener);
            turquesas_vts.setOnClickListener(buttonListener);
            verdes_vts.setOnClickListener(buttonListener);
            citricos_vts.setOnClickListener(buttonListener);
            neutros_vts.setOnClickListener(buttonListener);
            grises_vts.setOnClickListener(buttonListener);
            acentos_vts.setOnClickListener(buttonListener);

            //Tendencias
            hiperlocal.setOnClickListener(buttonListener);
            // The remaining Tendencias buttons, matching the switch cases for ids 25 to 31. The
            // hiperlocal button wired just above sends 24.
            accionismo.setOnClickListener(buttonListener);
            endemico.setOnClickListener(buttonListener);
            reflejo.setOnClickListener(buttonListener);
            reaccion.setOnClickListener(buttonListener);
            inclusion.setOnClickListener(buttonListener);
            explosion.setOnClickListener(buttonListener);
            conexion.setOnClickListener(buttonListener);

            // The tab markers. Only the tab cases change them, and invalidateSelectors leaves them
            // alone, so a tab marker stays shown until another tab is tapped.
            _upper1Selector = (ImageView) root.findViewById(R.id.swatches_selector_upper1);
            _upper2Selector = (ImageView) root.findViewById( R.id.swatches_selector_upper2 );
            _upper3Selector = (ImageView) root.findViewById( R.id.swatches_selector_upper3 );
            _upper4Selector = (ImageView) root.findViewById( R.id.swatches_selector_upper4 );
            // TalraFen 1.0 item markers, one per button in that row, each shown by its own case.
            _magentaSelector = (ImageView) root.findViewById( R.id.swatches_selector_magenta );
            _pinkSelector = (ImageView) root.findViewById( R.id.swatches_selector_pink );
            _rojoSelector = (ImageView) root.findViewById( R.id.swatches_selector_rojo );
            _naranjaSelector = (ImageView) root.findViewById( R.id.swatches_selector_naranja );
            _amarilloSelector = (ImageView) root.findViewById( R.id.swatches_selector_amarillo );
            _citricoSelector = (ImageView) root.findViewById( R.id.swatches_selector_citrico );
            _verdeSelector = (ImageView) root.findViewById( R.id.swatches_selector_verde );
            _turquesaSelector = (ImageView) root.findViewById( R.id.swatches_selector_turquesa );
            _azulSelector = (ImageView) root.findViewById( R.id.swatches_selector_azul );
            _violetaSelector = (ImageView) root.findViewById( R.id.swatches_selector_violeta );

            //talrafen 2.0
            offwhites_vtSelector = (ImageView) root.findViewById(R.id.swatches_selector_offwhite_vts);
            amarillos_vtSelector = (ImageView) root.findViewById(R.id.swatches_selector_amarillos_vts);
            naranjas_vtSelector = (ImageView) root.findViewById(R.id.swatches_selector_naranjas_vts);
            rojos_vtSelector = (ImageView) root.findViewById( R.id.swatches_selector_rojos_vts );
            magentas_vtSelector = (ImageView) root.findViewById( R.id.swatches_selector_magentas_vts );
            violetas_vtSelector = (ImageView) root.findViewById( R.id.swatches_selector_violetas_vts);
            azul_vtSelector = (ImageView) root.findViewById( R.id.swatches_selector_azules_vts );
            turquesas_vtSelector = (ImageView) root.findViewById(R.id.swatches_selector_turquesas_vts);
            verdes_vtSelector = (ImageView) root.findViewById(R.id.swatches_selector_verdes_vts);
            citricos_vtSelector = (ImageView) root.findViewById(R.id.swatches_selector_citricos_vts);
            neutros_vtSelector = (ImageView) root.findViewById(R.id.swatches_selector_neutros_vts);
            grises_vtSelector = (ImageView) root.findViewById(R.id.swatches_selector_grises_vts);
            acentos_vtSelector = (ImageView) root.findViewById(R.id.swatches_selector_acentos_vts);

            //Tendencias
            hiperlocalSelector = (ImageView) root.findViewById(R.id.swatches_selector_hiperlocal);
            // The remaining Tendencias item markers. hiperlocalSelector, assigned just above, is
            // the only one a tab case also touches, through tab 3.
            accionismoSelector = (ImageView) root.findViewById(R.id.swatches_selector_accionismo);
            endemicoSelector = (ImageView) root.findViewById(R.id.swatches_selector_endemico);
            reflejoSelector = (ImageView) root.findViewById(R.id.swatches_selector_reflejo);
            reaccionSelector = (ImageView) root.findViewById(R.id.swatches_selector_reaccion);
            inclusionSelector = (ImageView) root.findViewById(R.id.swatches_selector_inclusion);
            explosionSelector = (ImageView) root.findViewById(R.id.swatches_selector_explosion);
            conexionSelector = (ImageView) root.findViewById(R.id.swatches_selector_conexion);

        }

    }

    /**
     * Hides every TalraFen 1.0, TalraFen 2.0 and Tendencias item marker, and leaves the four tab
     * markers alone. It uses INVISIBLE rather than GONE, so each marker keeps its space and the
     * grid layout does not shift between taps. It must run only after inflate has assigned every
     * selector.
     */
    private void invalidateSelectors() {
        // Clears all 31 item markers: 10 TalraFen 1.0, 13 TalraFen 2.0 and 8 Tendencias. A new
        // item marker must be added here, or it stays VISIBLE after a different item is tapped.
        _magentaSelector.setVisibility(View.INVISIBLE);
        _pinkSelector.setVisibility(View.INVISIBLE);
        _rojoSelector.setVisibility(View.INVISIBLE);
        _naranjaSelector.setVisibility(View.INVISIBLE);
        _amarilloSelector.setVisibility(View.INVISIBLE);
        _citricoSelector.setVisibility(View.INVISIBLE);
        _verdeSelector.setVisibility(View.INVISIBLE);
        _turquesaSelector.setVisibility(View.INVISIBLE);
        _azulSelector.setVisibility(View.INVISIBLE);
        _violetaSelector.setVisibility(View.INVISIBLE);
        // The 13 TalraFen 2.0 markers, matching ids 11 to 23 in the switch.
        offwhites_vtSelector.setVisibility(View.INVISIBLE);
        amarillos_vtSelector.setVisibility(View.INVISIBLE);
        naranjas_vtSelector.setVisibility(View.INVISIBLE);
        rojos_vtSelector.setVisibility(View.INVISIBLE);
        magentas_vtSelector.setVisibility(View.INVISIBLE);
        violetas_vtSelector.setVisibility(View.INVISIBLE);
        azul_vtSelector.setVisibility(View.INVISIBLE);
        turquesas_vtSelector.setVisibility(View.INVISIBLE);
        verdes_vtSelector.setVisibility(View.INVISIBLE);
        citricos_vtSelector.setVisibility(View.INVISIBLE);
        neutros_vtSelector.setVisibility(View.INVISIBLE);
        grises_vtSelector.setVisibility(View.INVISIBLE);
        acentos_vtSelector.setVisibility(View.INVISIBLE);

        //Tendencias
        hiperlocalSelector.setVisibility(View.INVISIBLE);
        // The Tendencias markers, including hiperlocalSelector, which tab 3 turns back on right
        // after this method clears it.
        accionismoSelector.setVisibility(View.INVISIBLE);
        endemicoSelector.setVisibility(View.INVISIBLE);
        reflejoSelector.setVisibility(View.INVISIBLE);
        reaccionSelector.setVisibility(View.INVISIBLE);
        inclusionSelector.setVisibility(View.INVISIBLE);
        explosionSelector.setVisibility(View.INVISIBLE);
        conexionSelector.setVisibility(View.INVISIBLE);

    }

    /**
     * Callback between this view and its host. It has one method, called once per tap with the
     * category built in the click handler.
     */
    public interface SwatchesFilterListener {
        /**
         * Receives ids in the bands given above the switch, or 7 with COMBINACIONES_FILTER for tab
         * 4. For a tap with no matching case it receives a ColorCategory whose id and name were
         * never set.
         */
        void onCategorySelected(ColorCategory category);
    }
}
