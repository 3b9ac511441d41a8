/*
 * Conjugates Italian verbs from an SQLite database on external storage, lists verbs by initial
 * letter, and applies numbered SQL update files downloaded over HTTP. onCreate builds four tabs
 * and wires the listeners. If the database file cannot be opened, it starts NotificationCreation
 * with request code 999, and onActivityResult later refills the mood/tense spinner. coniuga looks
 * up the typed verb; when it is not found, trovaInglese searches the English translations and
 * calls coniuga again from a choice dialog. Irregular verbs read stored forms that are decrypted,
 * and regular verbs are built from ending rules. Most helpers open and close their own handle on
 * myPath, but several reassign the shared MyDBX field, and curs_verb is also closed in onDestroy.
 */
package it.belrazo.verbalo;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class main extends TabActivity {
		
		/** Stringa Verbo da search in Inglese **/
	    public String verbo_eng = "";
		/** Verbo scelto dalla lista **/
	    public static String verbo_list; 
	    /**
	     * Column name placed directly into both the WHERE and ORDER BY clauses of initListView;
	     * the radio listener sets it only to "verbo_ita" or "verbo_eng".
	     */
	    public String list_mode = "verbo_ita";
	    /** Traduzione inglese mostrata nella notifica **/
	    public String verbo_eng_notifica="";
	    
	    /**
	     * Set to "1" by trovaInglese when it shows a choice dialog, and "0" otherwise; coniuga
	     * checks it to decide whether to show the not-found toast.
	     */
	    public String verboOut = "0";
		public int ESITO = 0;

	    
		/**
		 * Menu item ids, counted from Menu.FIRST so they do not collide with the group or order
		 * values passed to menu.add.
		 */
		private static final int MENU_INFO = Menu.FIRST;
		private static final int MENU_QUIT = Menu.FIRST + 1;
		
		/**
		 * myPath is computed once, when the class is initialised, as the external storage root
		 * plus "/verbalo1/verb.db"; every database open in this class uses it.
		 */
		public static String 
			DB_PATH="/verbalo1/",
			DB_NAME="verb.db", 
			DB_PIECE="verbalo",
			myPath = Environment.getExternalStorageDirectory() + DB_PATH + DB_NAME;
 
		public final static int RESULT_LIST = 3;
		public LinearLayout mScreen;
		public static Intent myIntent;
		
		private Button updateButton;
		/** Pulsanti **/
		private ImageButton execButton, execButtonTab2;
		
		public ArrayAdapter<String> adapter_listaverbi;
		
		/** Verbo da tradurre **/
		public AutoCompleteTextView verbo;
		/** Modi e Tempi **/
	    private Spinner spinner;
	    /** Iniziali della lista verbi **/
	    public Spinner lettere;
	    /** Radiobutton **/
	    RadioButton radioEngIta,radioItaEng;
	    /** TextView **/
	    private TextView titolo_principale;
	    public TextView txt;

	    
	    /** Lista coniugazione **/
	    private ListView lstListaProva;
	    /** Lista verbi **/
	    public ListView list;
	    /** Sql String **/
	    public String sql;

	    
	    
	    /**
	     * Backing list of the mood/tense spinner adapter; its positions are later used as the
	     * "ordine" value in the conjugation queries.
	     */
	    private ArrayList<String> items = new ArrayList<String>();
	    private ArrayAdapter<String> adapter = null;
	    private ArrayAdapter<String> adapter_coniuga =null;
	    /**
	     * Backing list of the conjugation ListView; coniuga clears it through adapter_coniuga and
	     * appends one line per person.
	     */
	    private ArrayList<String> coniuga = new ArrayList<String>();
	    /**
	     * Filled by check_update and read by execute_update as the range of update files to fetch,
	     * so check_update must run first.
	     */
	    public int last_local_update = 0;
	    public int last_web_update = 0;
		private ArrayList<String> itemsList = new ArrayList<String>();
		private ArrayAdapter<String> adapterList;

	    /**
	     * Shared handle that popola_modi_e_tempi, get_param_value, get_autocomplete and
	     * execute_sql each overwrite; coniuga declares a local of the same name that hides it.
	     */
	    SQLiteDatabase MyDBX = null;
	    /**
	     * The cursor from the verb lookup in coniuga, kept as a field so that trovaInglese and
	     * onDestroy can close it as well.
	     */
	    Cursor curs_verb = null;
	    
	    
	    
	    /** COSTRUZIONE MENU' **/ 
	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	    	String esci = getResources().getString(R.string.esci);
			// Only the quit label comes from resources; "Info" is a fixed string.
			menu.add(0, MENU_INFO, 1, "Info").setIcon(R.drawable.ic_menu_info_details);
			menu.add(0, MENU_QUIT, 2, esci).setIcon(R.drawable.ic_menu_close_clear_cancel);
			return true;
	    }
	    
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	    	boolean ret = true;
	    	AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
	    	String info_1 = getResources().getString(R.string.info_1);
	    	String info_2 = getResources().getString(R.string.info_2);
	    	String app_ver = "NA";
	    	PackageInfo pInfo;
			switch (item.getItemId()) {
				case MENU_INFO:
					try {
						pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
						app_ver = pInfo.versionName;
					} catch (PackageManager.NameNotFoundException e) {
						Log.v("ERR[11]", e.getMessage());
					}
					// The message also shows the database path and the current "update" number
					// from the system table, which get_param_value reads with a fresh connection.
					alertbox.setMessage("Verbalo v" + app_ver + "\n\n" + info_1 + "\n\n" + info_2 + "\n" + myPath + "\n\nDB Update: " + get_param_value("update"));
					
					alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							// Niente ...
						}
					});
					alertbox.show();
					break;
				case MENU_QUIT:
					// Closes the activity directly; onDestroy then tries to close any open cursor
					// and database.
					super.finish();
					break;
				default:
					// Returning false for unknown ids leaves them to the default menu handling.
					ret = false;
					break;
			}
			return ret;
		}
		    
	    /** RILEVA PRESENZA DEL DATABASE SULLA SD **/
		private boolean existsDataBase() 
		{
			SQLiteDatabase checkDB = null;
			try  
			{
				// Opened read-only only to test for existence. The two flag constants are separate
				// bits, so adding them gives the same value as combining them with OR.
				checkDB = SQLiteDatabase.openDatabase(myPath, null,SQLiteDatabase.NO_LOCALIZED_COLLATORS+SQLiteDatabase.OPEN_READONLY);
			}
			catch(SQLiteException e)
			{
				// Niente da fare.
			}
			if(checkDB != null)
			{
				checkDB.close();
			}
			// A failed open leaves checkDB null, so a missing or unreadable file reports false.
			return checkDB != null;
		}

	    /** LISTINO VERBI */
	    
	    /* Traduzione da INGLESE a ITALIANO */
	    private String trovaInglese(String verbo) {
	    	String sql_verb_eng;
	    	verboOut = "0";
			// Every "to " is removed, not just a leading one, so "to go" becomes "go" before the
			// search.
			String s = verbo.replace("to ", "");
			SQLiteDatabase MyDBI = SQLiteDatabase.openDatabase(myPath, null,SQLiteDatabase.NO_LOCALIZED_COLLATORS+SQLiteDatabase.OPEN_READWRITE);
			MyDBI.setLocale(Locale.ITALY);
			sql_verb_eng = "SELECT codice, verbo_ita, verbo_eng FROM verbi WHERE verbo_eng LIKE ? ORDER BY verbo_ita";
		    // The term is matched as a substring, so "go" also matches any English entry that
		    // contains "go".
		    Cursor curs = MyDBI.rawQuery(sql_verb_eng, new String[] { "%" + s + "%" });
			int righe = curs.getCount();
			int cont = 0; 
			// With more than 10 matches, only a count toast appears and no dialog, so verboOut
			// stays "0"; for example, 14 matches shows the toast text followed by "14".
			if (righe > 10){
				String molte_voci = getResources().getString(R.string.molte_voci);
				Toast.makeText(this, molte_voci + " " + Integer.toString(righe), Toast.LENGTH_LONG).show();
			} else if (righe != 0) {
				String out = ""; 
				String name = "";
				verboOut = "1";
			    curs.moveToFirst();
			    // myitems is read later by the click listener, after this method has returned.
			    String[] myitems = new String[righe];
			    while (cont < righe) {
			        // Each choice reads "italian: english". The click handler splits on ":" and
			        // keeps the first part, writes it back into the input and runs coniuga again
			        // for that Italian verb.
			        name = curs.getString(1) + ": " + curs.getString(2);
			        out = out + "\n" + name;
			        myitems[cont] = name;
			        curs.moveToNext();
			        cont++;
			    }
			    // Quale ?
			    String scegli_traduzione = getResources().getString(R.string.scegli_traduzione);
			    AlertDialog.Builder builder = new AlertDialog.Builder(this);
			    builder.setTitle(scegli_traduzione);
			    builder.setItems(myitems, new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int item) {
			        		verbo_eng = myitems[item];
			        		main.this.verbo.setText(verbo_eng.split(":")[0]);
			        		coniuga();
			           }
			    });
			    AlertDialog alert = builder.create();
			    // The dialog is not modal for this method: it returns "1" right away, and the
			    // conjugation happens only when the user taps a choice.
			    alert.show();
			    curs_verb.close();
			    MyDBX.close();
			}
			curs.close();
			MyDBI.close();
			// Returns "0" when there was no dialog, either because nothing matched or because
			// there were too many matches. Otherwise it returns "1". The caller compares the
			// result with "0".
			return verboOut;
		}
	    
	    
	    /** SEARCH VERBO IN ITALIANO **/
	    public void coniuga() {
	    	String sql_verb;
	    	String codice = "0"; 
			// The spinner position is matched against spinner.ordine in the queries below, so the
			// order of the spinner rows must equal their ordine values.
			int ordine = spinner.getSelectedItemPosition();
			String verbo = this.verbo.getText().toString();
			String sql1 = "";
			// Input is trimmed and lowercased because verbo_ita is compared with plain equality.
			verbo = verbo.trim().toLowerCase();
			try {
				SQLiteDatabase MyDBX = SQLiteDatabase.openDatabase(myPath, null,SQLiteDatabase.NO_LOCALIZED_COLLATORS+SQLiteDatabase.OPEN_READWRITE);
				MyDBX.setLocale(Locale.ITALY);
			    String regolarita = "";
			    String ausiliare = "";
			    int id = 0;
			    sql_verb = "SELECT codice, regolarita, ausiliare, verbo_eng FROM verbi WHERE verbo_ita=?";
			    curs_verb = MyDBX.rawQuery(sql_verb, new String[] { verbo });
			    curs_verb.moveToFirst();

			    // If several rows share the same verbo_ita, the values of the last row win.
			    while (!curs_verb.isAfterLast()) {
			      codice      = curs_verb.getString(0);
			      regolarita  = curs_verb.getString(1);
			      ausiliare   = curs_verb.getString(2);
			      verbo_eng_notifica   = curs_verb.getString(3);
			      curs_verb.moveToNext();
			    }
			    curs_verb.close();
			    // codice stays "0" only when no Italian row matched; only then is the English
			    // search tried.
			    if (codice.equals("0")){codice = trovaInglese(verbo);}
			    
			    // This branch only reloads the mood/tense names into items; the conjugation list
			    // is left as it was.
			    if (codice.equals("0")){
			    	MyDBX.close();
			    	MyDBX = SQLiteDatabase.openDatabase(myPath, null,SQLiteDatabase.NO_LOCALIZED_COLLATORS+SQLiteDatabase.OPEN_READWRITE);
					MyDBX.setLocale(Locale.ITALY);
					Cursor curs = MyDBX.rawQuery("SELECT ordine, desc_modo||' '||desc_tempo FROM modi m, tempi t, spinner s WHERE s.modo=m.codice AND s.tempo=t.codice", null);
					String out = ""; 
					String name = "";
					items.clear();
					curs.moveToFirst();
					while (!curs.isAfterLast()) {
						name = curs.getString(1);
						out = out + "\n" + name;
						items.add(name);
						curs.moveToNext();
					}
					curs.close();
					MyDBX.close();
				} else {
					 // Clears the previous conjugation before new rows are appended to the coniuga
					 // list.
					 adapter_coniuga.clear();
					 if (regolarita.equals("N")){
						 // Verbo Irregolare: da DB
						 Cursor curs = MyDBX.rawQuery("SELECT coniugazione FROM coniuga c, spinner s WHERE c.codice_verbo="+ codice +" AND c.modo=s.modo AND c.tempo=s.tempo" + " AND s.ordine=" + Integer.toString(ordine) + " ORDER BY persona", null);
						 String name = "";
						 curs.moveToFirst();
						 DesEncrypter encrypter = new DesEncrypter("DES_KEY_PLACEHOLDER");
						 while (!curs.isAfterLast()) {
							 id++;
							 name = curs.getString(0);
							 // Stored forms are kept encrypted and decrypted one by one before
							 // they are shown.
							 name = encrypter.decrypt(name);
							 coniuga.add(name);
							 curs.moveToNext();
						 }
						 curs.close();	
					} else {
						// Verbo Regolare: dalle regole
						String coniugazione = verbo.substring(verbo.length() - 3, verbo.length());
						String radice = verbo.substring(0, verbo.length() - 3);
						String desinenza = "";
						String persona_dettaglio_mask = "";
						String participio_passato = "";
						
						// Participio passato, calcolato subito
						String sql_part_pass = "SELECT desinenza FROM regole where coniugazione=? AND modo=6 and tempo=9 AND ausiliare='" + ausiliare + "'";
					    Cursor curs_part_pass = MyDBX.rawQuery(sql_part_pass, new String[] { coniugazione });
					    curs_part_pass.moveToFirst();
						while (!curs_part_pass.isAfterLast()) {
							desinenza = curs_part_pass.getString(0);
							// If several rule rows match, the last one sets the participle.
							participio_passato = radice + desinenza; 
							curs_part_pass.moveToNext();
						}
						curs_part_pass.close();
					    
						
					    // Query principale
					    sql1 = "SELECT r.modo, r.tempo, r.persona, r.desinenza, r.persona_dettaglio, r.ausiliario, r.ausiliare FROM regole r, spinner s WHERE r.coniugazione=";
						sql1 += "?";
						sql1 += " AND r.modo=s.modo AND r.tempo=s.tempo AND s.ordine=";
						sql1 += Integer.toString(ordine);
						sql1 += " AND r.ausiliare=";
						sql1 += "'" + ausiliare + "'";
						sql1 += " ORDER BY r.modo,r.tempo,r.persona";
						Cursor curs_coniuga = MyDBX.rawQuery(sql1, new String[] { coniugazione });
						curs_coniuga.moveToFirst();
						while (!curs_coniuga.isAfterLast()) {
							id++;
							int persona = curs_coniuga.getInt(2);
							desinenza   = curs_coniuga.getString(3);
							persona_dettaglio_mask = curs_coniuga.getString(4);
							String ausiliario = curs_coniuga.getString(5);
							String ausiliare2 = curs_coniuga.getString(6);
							
							String calc = ""; 
							// Gestione coniugazione
							if (ausiliario.equals("S")){
								// Verbo ausiliare
								calc = persona_dettaglio_mask + " " + desinenza + " " + participio_passato;
								// For persons 4 to 6 with auxiliary "E", the final letter is
								// replaced with "i", so "noi siamo andato" becomes "noi siamo
								// andati".
								if (persona >= 4 && ausiliare2.equals("E")){
									calc = calc.substring(0, calc.length()-1) + "i";
								}
							} else {
								// Verbo normale
								calc = persona_dettaglio_mask + " " + radice + desinenza;
							}
							// Gestione NULL (impersonali)
							String output = "";
							// An ending of "-" marks a person with no form, which is how
							// impersonal verbs are handled; it is shown as a bare "-".
							if (!desinenza.equals("-")){
								output = calc.trim();
							} else {
								output = "-";
							}
							coniuga.add(output);
							curs_coniuga.moveToNext();
						}
						curs_coniuga.close();
					}
					curs_verb.close();
					MyDBX.close();
				}
			    adapter_coniuga.notifyDataSetChanged();
			    // id counts the rows produced by either branch; a positive count means at least
			    // one form was shown, so a success toast with the English translation appears and
			    // the keyboard is hidden.
			    if (id > 0) {
			    	String fatto = getResources().getString(R.string.fatto);
			    	Toast.makeText(this, fatto + " (" + verbo_eng_notifica + ") !", Toast.LENGTH_SHORT).show();
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(this.verbo.getWindowToken(),0);
				}
				else {
					// When nothing was produced and no translation dialog is pending, a not-found
					// message is shown; while a dialog is open, the user's choice will call
					// coniuga again.
					if (verboOut == "0"){
						curs_verb.close();
						MyDBX.close();
						String errore_coniugazione = getResources().getString(R.string.errore_coniugazione);
						Toast.makeText(this, errore_coniugazione, Toast.LENGTH_SHORT).show();
					}
				}
			}
			catch(Exception e){
				String errore_sdcard = getResources().getString(R.string.errore_sdcard);
				Toast.makeText(this, errore_sdcard + "\n\n" + e.toString(), Toast.LENGTH_LONG).show();
			}
		}
	    
	    /** INIZIALIZZO MODI E TEMPI **/
	    public void popola_modi_e_tempi(){
	    	 try {
	        	// Clearing the adapter also empties items, which the loop below fills again.
	        	adapter.clear();
	        	MyDBX = SQLiteDatabase.openDatabase(myPath, null,SQLiteDatabase.NO_LOCALIZED_COLLATORS+SQLiteDatabase.OPEN_READWRITE);
	        	MyDBX.setLocale(Locale.ITALY);
				Cursor curs = MyDBX.rawQuery("SELECT ordine, desc_modo||' '||desc_tempo FROM modi m, tempi t, spinner s WHERE s.modo=m.codice AND s.tempo=t.codice", null);
				String out = ""; 
				String name = "";
			    curs.moveToFirst();
			    while (!curs.isAfterLast()) {
			        name = curs.getString(1);
			        out = out + "\n" + name;
			        items.add(name);
			        curs.moveToNext();
			    }
			    curs.close();
				MyDBX.close();
			    adapter.notifyDataSetChanged();
			    
				/*** Autocompleter ****/ 
			    ArrayAdapter<String> adapterVerbo = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, get_autocomplete());
				this.verbo.setAdapter(adapterVerbo);
			    
			    
			}
			catch(Exception e){
			    // faccio niente se in errore
		    }
	    }

	    /** CHECK UPDATE **/
	    public void check_update(){
	    	String URL_STR = "http://updates.example/android/verbalo1/updates.txt";
	    	try { 
				 HttpClient httpClient = new DefaultHttpClient(); 
				 HttpContext localContext = new BasicHttpContext(); 
				 // The local number comes from the "update" row of the system table; it is 0 if
				 // that read fails.
				 last_local_update = get_param_value("update"); 
				 last_web_update = 0; 
				 HttpGet httpGet = new HttpGet(URL_STR); 
				 HttpResponse response = httpClient.execute(httpGet, localContext); 
				 BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent())); 
				 String linea;  
				 // Every line is parsed as an integer and the last line wins; a non-numeric line
				 // throws NumberFormatException and ends in the failure toast.
				 while ((linea = reader.readLine()) != null) { 
					 last_web_update = Integer.parseInt(linea); 
				 }
				 reader.close();
				 // The dialog opens only when the server number is strictly greater, so an equal
				 // number reports "up to date".
				 if (last_web_update > last_local_update) {
					 String msg_conferma_update = getResources().getString(R.string.msg_conferma_update);
					 String risp_si= getResources().getString(R.string.risp_si);
					 String risp_no= getResources().getString(R.string.risp_no);
					 AlertDialog.Builder builder = new AlertDialog.Builder(this);
				     builder.setMessage(msg_conferma_update)
				    	 .setPositiveButton(risp_si, dialogClickListener)
				    	 .setNegativeButton(risp_no, dialogClickListener).show();
				 } else {
					 String esito_ok_update = getResources().getString(R.string.esito_ok_update);
					 Toast.makeText(this, esito_ok_update, Toast.LENGTH_LONG).show();
				 }
			 } catch (Exception e) { 
				 String esito_ko_update = getResources().getString(R.string.esito_ko_update);
				 Toast.makeText(this, esito_ko_update + " \n" + e.toString(), Toast.LENGTH_LONG).show();
			 }
	    }
	    
	    /**
	     * Only the positive button acts; it applies the updates in the range that check_update
	     * stored.
	     */
	    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        switch (which){
		        case DialogInterface.BUTTON_POSITIVE:
		        	execute_update();
		        	break;
		        
		        case DialogInterface.BUTTON_NEGATIVE:
		        	break;
		        }
		    }
		};
	    
	    
	    /* ETRAI PARAMETRI DI CONFIGURAZIONE */
	    public int get_param_value(String param_name){
	    	int param = 0;
	    	try {
	    		MyDBX = SQLiteDatabase.openDatabase(myPath, null,SQLiteDatabase.NO_LOCALIZED_COLLATORS+SQLiteDatabase.OPEN_READWRITE);
	    		MyDBX.setLocale(Locale.ITALY);
		    	// The name is placed into the SQL text as a literal, so it must not contain a
		    	// quote.
		    	Cursor curs = MyDBX.rawQuery("SELECT value_number FROM system WHERE name='" + param_name + "'", null);
		    	curs.moveToFirst();
		    	// When no row matches, moveToFirst fails and getInt throws; the catch shows "Error
		    	// 05", and 0 is returned.
		    	param = curs.getInt(0);
		    	curs.close();
		    	MyDBX.close();
	    	} catch (Exception e) {
	    		Toast.makeText(this, "Error 05" + "\n" + e.toString(), Toast.LENGTH_LONG).show();
	    	}
	    	return param;	
	    }
	    /** AUTOCOMPLETER INPUT **/
	    public String[] get_autocomplete(){
	    	String[] param = null; 
	    	try {
	    		MyDBX = SQLiteDatabase.openDatabase(myPath, null,SQLiteDatabase.NO_LOCALIZED_COLLATORS+SQLiteDatabase.OPEN_READWRITE);
	    		MyDBX.setLocale(Locale.ITALY);
		    	Cursor curs = MyDBX.rawQuery("SELECT verbo_ita FROM verbi ORDER BY verbo_ita", null);
		    	curs.moveToFirst();
		    	// Dichiaro e imposto la lunghezza dell'array
	    		param =  new String[curs.getCount()]; 
	    		int number = 0;
	    		while (number<param.length) {
		    		param[number] = curs.getString(0);
		    		curs.moveToNext();
		    		number++;
		    	}
	    		curs.close();
		    	MyDBX.close();
	    	} catch (Exception e) {
	    		Toast.makeText(this, "Error 05" + "\n" + e.toString(), Toast.LENGTH_LONG).show();
	    	}
	    	return param;	
	    }
	
	    /** ESEGUI UPDATE **/
	    public void execute_update(){
	    	String URL_STR = "http://updates.example/android/verbalo1/";
	    	int x,upd_version;
			String upd_padded_number = "";
			
			try { 				
				 HttpClient httpClient = new DefaultHttpClient(); 
				 HttpContext localContext = new BasicHttpContext(); 
				 // Fetches every missing file in order; for example, local 3 and web 5 downloads
				 // the files for 4 and 5.
				 for (x = last_local_update + 1; x <= last_web_update; x++) {
					 upd_version = x;
					 // The file number is padded with "0" to a width of 6 before it becomes part
					 // of the name update_<number>.txt.
					 upd_padded_number = Padding.padString(String.valueOf(upd_version), "0", 6, 0);
					 HttpGet httpGet = new HttpGet(URL_STR + "update_" + upd_padded_number + ".txt"); 
					 HttpResponse response = httpClient.execute(httpGet, localContext); 
					 BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent())); 
					 String linea; 
					 while ((linea = reader.readLine()) != null)  { 
						 linea = linea.trim();
						 // Blank lines and lines that start with "#" are skipped; every other line
						 // is run as one SQL statement.
						 if (linea.length() > 0 && !linea.substring(0,1).equals("#")) { 
						 	execute_sql(linea);
						 }
					 }
					 reader.close();
					 // The stored update number advances after each file is complete. A failing
					 // statement rethrows before this line, so the stored number stays at the last
					 // file that finished, although earlier statements from the failing file
					 // remain applied.
					 execute_sql("UPDATE system SET value_number=" + String.valueOf(upd_version) + " WHERE name='update'");
				 } 
				 Toast.makeText(this, "Update OK!", Toast.LENGTH_LONG).show();
			 } catch (Exception e) { 
				 String esito_ko_update = getResources().getString(R.string.esito_ko_update);
				 Toast.makeText(this, esito_ko_update + "\n" + e.toString(), Toast.LENGTH_LONG).show();
			 }
	    }
	    
	    /** ESECUZIONE ISTRUZIONE SQL ** 
	     * @param sql **/
	    public void execute_sql(String sql){
	    	try {
	    		// Each statement opens and closes its own connection, with no transaction around a
	    		// file.
	    		MyDBX = SQLiteDatabase.openDatabase(myPath, null,SQLiteDatabase.NO_LOCALIZED_COLLATORS+SQLiteDatabase.OPEN_READWRITE);
	    		MyDBX.setLocale(Locale.ITALY);
		    	MyDBX.execSQL(sql);
				MyDBX.close();
	    	} catch (Exception e) {
	    		Toast.makeText(this, "Update Error 08" + "\n" + e.toString(), Toast.LENGTH_LONG).show();
	    		// Rethrowing stops execute_update's loop, so the update number is not advanced
	    		// past the failing file.
	    		throw e;
	    	}
	    }
	    
	    /** ON CREATE ****/
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.main);
	        
	        final TabHost mTabHost = getTabHost(); 
	        // Tab colours are refreshed on every tab change through setTabColor.
	        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
	      	  public void onTabChanged(String tabId) {
	      	   setTabColor(mTabHost);
	      	  }
	      	 });
	        
	        
	        
	        /** Primo avvio , database non esiste */
			if(!existsDataBase()){
				try{
					File dataDir = new File(Environment.getExternalStorageDirectory()+"/verbalo1/");
					dataDir.mkdirs();
					myIntent = new Intent(this, NotificationCreation.class);
					startActivityForResult(myIntent, 999);
				}
				catch(Exception e){
					String errore_sdcard = getResources().getString(R.string.errore_sdcard);
					Toast.makeText(this, errore_sdcard+"\n"+e.toString(), Toast.LENGTH_LONG).show();
				}
			}
		        	        
	        
	        String scheda1 = getResources().getString(R.string.scheda1);
	        mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator(scheda1, getResources().getDrawable(R.drawable.ic_tab_home)).setContent(R.id.info_layout_tab1));
	        
	        String scheda2 = getResources().getString(R.string.scheda2);
	        mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator(scheda2, getResources().getDrawable(R.drawable.ic_tab_list)).setContent(R.id.lista_az));
	        
	        String scheda3 = getResources().getString(R.string.scheda3);
	        mTabHost.addTab(mTabHost.newTabSpec("tab3").setIndicator(scheda3, getResources().getDrawable(R.drawable.ic_tab_update)).setContent(R.id.aggiorna));
	        
	        String scheda4 = getResources().getString(R.string.scheda4);
	        mTabHost.addTab(mTabHost.newTabSpec("tab4").setIndicator(scheda4, getResources().getDrawable(R.drawable.ic_tab_examples)).setContent(R.id.esempi));
	        
	        // Opening on the first tab, which holds the conjugation input and spinner.
	        mTabHost.setCurrentTab(0);
	        /** RADIOGROUP **/
	        
	        radioEngIta = (RadioButton) findViewById(R.id.radioEngIta);
	        radioItaEng = (RadioButton) findViewById(R.id.radioItaEng);
	        radioEngIta.setOnClickListener(myOptionOnClickListener);
	        radioItaEng.setOnClickListener(myOptionOnClickListener);
	        // setChecked does not call the click listener, so list_mode keeps its initial value
	        // "verbo_ita".
	        radioItaEng.setChecked(true);
	        
	        /** Titolo **/
	        titolo_principale = (TextView) findViewById(R.id.label);
	        /** Frase da tradurre  **/
	        verbo = (AutoCompleteTextView) findViewById(R.id.verbo);
	        /** Title **/
	        
	        titolo_principale.setText("Verbalo");
	        
	        
	        
	        
	        /** Spinner tempi e modi **/
	        adapter = new ArrayAdapter<String>(this, R.layout.dataview, items);
	        // Both adapters wrap the field lists directly, so changes made through an adapter and
	        // changes to its list refer to the same data.
	        adapter_coniuga = new ArrayAdapter<String>(this, R.layout.listaconiuga, coniuga);
	        
	        lstListaProva = (ListView) findViewById(R.id.lista); 
	        lstListaProva.setAdapter(adapter_coniuga);
	    	/** Spinner coniugazione **/
	       	spinner = (Spinner) findViewById(R.id.combo);
	       	spinner.setAdapter(adapter);
	       	
			// Changing the mood/tense conjugates again immediately, but only when a verb has been
			// typed.
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					if (!verbo.getText().toString().equals("")){
						coniuga();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(verbo.getWindowToken(), 0);
					}
				}
				public void onNothingSelected(AdapterView<?> parent) {	
					String selezionare_un_verbo = getResources().getString(R.string.selezionare_un_verbo);
					Toast.makeText(main.this, selezionare_un_verbo, Toast.LENGTH_LONG).show();
				}
			});
			
			/** Aggiorna **/
			updateButton = (Button) findViewById(R.id.lanciaupdate);
			updateButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					// Runs the update check off the UI thread; Looper.prepare lets check_update
					// build a Toast and an AlertDialog on this thread.
					new Thread(new Runnable() {
					    public void run() {
					    	Looper.prepare();
					    	check_update();
					    	Looper.loop();
					    }
					  }).start();
					
				}
			});
			
			/** Pulsante coniuga **/
			execButton = (ImageButton) findViewById(R.id.lanciasql);
			execButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					coniuga();
				}
			});
			/** Pulsante coniuga - scheda lista **/
			execButtonTab2 = (ImageButton) findViewById(R.id.lanciasql_tab2);
			execButtonTab2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					txt = (TextView) findViewById(R.id.txt_selezionato);
					
					// The text "..." is treated as no verb picked yet; otherwise the picked verb
					// is copied into the input, the first tab is opened and the verb is
					// conjugated.
					if (!"...".equals(txt.getText().toString())) {
						verbo.setText(txt.getText());
						// Apro la scheda
						mTabHost.setCurrentTab(0);
						// Lancio verbalo ...
						coniuga();
					} else {
						String premere_su_un_verbo = getResources().getString(R.string.premere_su_un_verbo);
						Toast.makeText(main.this, premere_su_un_verbo, Toast.LENGTH_SHORT).show();
					}
				
				}
			});
	        // The letter spinner is built before the database-backed spinner and autocomplete are
	        // filled.
	        CreateList();
	        /**In ultimo: inzializzazione database **/
			popola_modi_e_tempi();
	        
	    }
	    /** * Opzione di ricerca radiogroup */       
	    android.view.View.OnClickListener myOptionOnClickListener = new android.view.View.OnClickListener() {
 			// Switches the search column to match the radio choice and rebuilds the verb list for
 			// the current letter.
 			public void onClick(View v) {
 				if (radioItaEng.isChecked()) {
 					list_mode = "verbo_ita";
 				} else {
 					list_mode = "verbo_eng";
 				}
 				initListView();
 				
 			}
 		};
	
		/** DESTROY **/
		@Override
		protected void onDestroy() {
			// If nothing was ever opened, the fields are null; the resulting exception is caught
			// and only logged.
			super.onDestroy();
			try {
				curs_verb.close(); 
				MyDBX.close();
			} catch (Exception e) {
				Log.i("Verbalo","Nessun cursore aperto");
			}
		}
	    
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			  // Only a successful return from request 999 refills the spinner and autocomplete;
			  // other results are ignored.
			  switch (resultCode) {
			  case RESULT_OK:
					if (requestCode == 999) {
						Log.i("Verbalo", "Installazione DB OK ");
						/**Inizializzo **/
						popola_modi_e_tempi();
					}
				  break;
			  }
		 }
		/** TabColorSwap **/
		public static void setTabColor(TabHost tabhost) {
	        // Every tab is first set to black, then the current one is set to white, so exactly
	        // one tab is highlighted.
	        for(int i=0;i<tabhost.getTabWidget().getChildCount();i++)
	        {
	            tabhost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#000000")); // unselected
	        }
	                tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundColor(Color.parseColor("#FFFFFF")); // selected
	    }

		/** LISTA DEI VERBI **/
		
	    public void CreateList(){
			this.lettere = (Spinner) findViewById(R.id.lettere);
			adapterList = new ArrayAdapter<String>(this,R.layout.dataview,itemsList);
			adapterList.clear();
			this.lettere.setAdapter(adapterList);
			// Character codes 65 to 90 produce the letters "A" to "Z" as the spinner entries.
			int i=65;
			String let = "";
			while(i <= 90)
			{
				Character dec=(char) i;
				let = Character.toString(dec);
				itemsList.add(let);
				i++;
			}
			adapterList.notifyDataSetChanged();
			
			// Every letter selection rebuilds the verb list from the database.
			this.lettere.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					initListView();
				}
				public void onNothingSelected(AdapterView<?> parent) {
					String selezionare_una_lettera = getResources().getString(R.string.selezionare_una_lettera);
					Toast.makeText(main.this, selezionare_una_lettera, Toast.LENGTH_LONG).show();
				}
			});
		}
		
		private void initListView(){
				/* Riempio eventualmente la lista */
				list = (ListView) findViewById(R.id.listaverbi);
				list.layout(0, 85, 0, 0);
				list.refreshDrawableState();
				
				txt =(TextView) findViewById(R.id.txt_selezionato);
				// Each row is a HashMap with the keys ITA and ENG; a tap shows the Italian verb
				// and stores it for the "conjugate" button on the list tab.
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						HashMap<?, ?> verbo_scelto = (HashMap<?, ?>) list.getItemAtPosition(position); 
						String v_ita = verbo_scelto.get("ITA").toString();
						txt.setText(v_ita);
						verbo_list = v_ita.trim();
						
				   }
				});
				
				ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> map = new HashMap<String, String>();
				try {
					SQLiteDatabase MyDBX = SQLiteDatabase.openDatabase(myPath, null,SQLiteDatabase.NO_LOCALIZED_COLLATORS+SQLiteDatabase.OPEN_READWRITE);
					MyDBX.setLocale(Locale.ITALY);
					// The letter is lowercased for the prefix match; for example, "B" in Italian
					// mode builds "... WHERE verbo_ita LIKE 'b%' ORDER BY verbo_ita".
					String iniziale = lettere.getSelectedItem().toString().toLowerCase();
					sql = "SELECT codice, verbo_ita, verbo_eng FROM verbi WHERE " + list_mode + " LIKE " + "'" + iniziale + "%' ORDER BY " + list_mode;
					String name_eng = "",name_ita = "" ; 
					// Inizializzazione della lista
					
					Cursor cursList = MyDBX.rawQuery(sql, null);
					cursList.moveToFirst();
					while (!cursList.isAfterLast()) {
						name_ita = cursList.getString(1);
						// Commas in the English text become semicolons, and each English entry is
						// shown with "to " in front.
						name_eng = cursList.getString(2).replace(",", ";");
		        		map = new HashMap<String, String>();
		        		map.put("ITA", name_ita);
				    	map.put("ENG", "to " + name_eng);
				    	mylist.add(map);
			        	cursList.moveToNext();
			        }
			        cursList.close();
					MyDBX.close();
				} catch (SQLException e) {
					Toast.makeText(this, "Error 11" + "\n" + sql + "\n" + e.toString(), Toast.LENGTH_LONG).show();
				}
				
				// Both branches build the same row layout from mylist; the list replaces the
				// previous adapter each time.
				if (list_mode == "verbo_ita"){
					SimpleAdapter mSchedule = new SimpleAdapter(this, 
							mylist, R.layout.row, 
							new String[] {"ITA", "ENG"}, 
							new int[] {R.id.verbo_ita, R.id.verbo_eng});
					list.setAdapter(mSchedule);
				} else {
					SimpleAdapter mSchedule = new SimpleAdapter(this, 
							mylist, R.layout.row, 
							new String[] {"ENG", "ITA"}, 
							new int[] {R.id.verbo_eng, R.id.verbo_ita});
					list.setAdapter(mSchedule);
				}
					
			}
		
	   
	    
	}
