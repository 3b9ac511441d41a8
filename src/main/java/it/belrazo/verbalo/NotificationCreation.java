package it.belrazo.verbalo;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class NotificationCreation extends Activity {
    ProgressThread progressThread;
    ProgressDialog progressDialog;
    Button button;
    String sd = Environment.getExternalStorageDirectory().toString();
    //richiesta di progressDialog (serve a identificare il progress dialog per la classe onCreateDialog())
    static final int PROGRESS_DIALOG = 0;
	/**
	 * Set to 1 only after the database copy has reached 100 percent.
	 */
	static int DB_RESTORE = 0;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verbalo_setup);
     
//      richiesta al sistema per la gestione del progress dialog
        
        showDialog(PROGRESS_DIALOG);

        
    }
    /**Intercetta l'evento di richiesta di progress dialog e costruisce
     * l'oggetto progressDialog
     * */
    @Override
    protected Dialog onCreateDialog(int id) {
    Dialog dialog = null;
    switch(id) {
    case PROGRESS_DIALOG:
    // The horizontal bar keeps the default maximum of 100, which matches the percentage sent by
    // the thread.
    progressDialog = new ProgressDialog(NotificationCreation.this);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    //recupero la stringa messa in risorse
    String setup_db = getResources().getString(R.string.setup_db);
    progressDialog.setMessage(setup_db);
    // inizio un nuovo thread
      progressThread = new ProgressThread(handler);
        progressThread.start();
    dialog = progressDialog;
    break;
    default:
    dialog = null;
    }
    return dialog;
    }
    // Define the Handler that receives messages from the thread and update the progress
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int total = msg.getData().getInt("total");
            boolean errore = msg.getData().getBoolean("errore");
            progressDialog.setProgress(total);
            // Reaching 100 closes the dialog, stops the copy loop, marks the restore as done and
            // returns RESULT_OK to the caller. A failed copy stops the same way, deletes the
            // incomplete database and returns RESULT_CANCELED. Later messages find it finishing.
            if (!isFinishing() && (total >= 100 || errore)){
                dismissDialog(PROGRESS_DIALOG);
                progressThread.setState(ProgressThread.STATE_DONE);

				Intent intent = new Intent();
				if (errore) {
					new File(main.myPath).delete();
					setResult(RESULT_CANCELED, intent);
				} else {
				DB_RESTORE=1;
		        setResult(RESULT_OK, intent);
				}
                finish();

                
            }
        }
    };

 

    private class ProgressThread extends Thread {

        // Class constants defining state of the thread
        final static int STATE_DONE = 0;
        final static int STATE_RUNNING = 1;
            

        Handler mHandler;
        // Set the current state of the thread
        int mState;
        int total;
        // Set when the output cannot be opened or a piece cannot be copied
        boolean errore = false;
        // Constructor with an argument that specifies Handler on main thread
        // to which messages will be sent by this thread.
        ProgressThread(Handler h) {
            mHandler = h;
        }

        // Override the run() method that will be invoked automatically when 
        // the Thread starts.  Do the work required to update the progress bar on this
        // thread but send a message to the Handler on the main UI thread to actually
        // change the visual representation of the progress. Each iteration copies
        // one database piece from the assets to the output file and sends the
        // current progress as a message to the Handler on the UI thread.
        @Override
        public void run() {
        	int end=15;
        	int c =0;//numero progressivo di frammento
        	String piece;
        	String mypad;
            //percorso del database di destinazione
            String outFileName = Environment.getExternalStorageDirectory() + main.DB_PATH+ main.DB_NAME;
            //preparazione per la copia del database che proviene dalla directory assets
            OutputStream myOutput = null;
            try {
				// The output is opened once and every piece is appended to it, so pieces must be
				// copied in ascending order of c to rebuild the database.
				myOutput = new FileOutputStream(outFileName);
			} catch (FileNotFoundException e1) {
				errore = true;
				e1.printStackTrace();
			}
            mState = STATE_RUNNING;   
            total = 0;
            // The loop ends only when the UI thread calls setState with STATE_DONE after receiving
            // a total of at least 100.
            while (mState == STATE_RUNNING) {
            	
                // The method Thread.sleep throws an InterruptedException if Thread.interrupt() 
                // were to be issued while thread is sleeping; the exception must be caught.
                try {
                    // Control speed of update (but precision of delay not guaranteed)
                    Thread.sleep(100);
                 	
                } catch (InterruptedException e) {
                    Log.e("ERROR", "Thread Interrotto");
                }

                // Send message (with current value of  total as data) to Handler on UI thread
                // so that it can update the progress bar.
                
                Message msg = mHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putInt("total", total);
                b.putBoolean("errore", errore);
                msg.setData(b);
                // The progress sent here is the value from before this iteration's copy, so the
                // bar trails the copied pieces by one.
                mHandler.sendMessage(msg);
                piece=String.valueOf(c);
                //imposto un parametro di lunghezza fissa a due caratteri, indipendentemente da quello attribuito
                //ai files assets di partenza
                //una specie di padding
                mypad = "";
        		if(c == 0){ // valore sovrascritto subito dopo dal controllo c <= 9
        			mypad = "00";
        		}
        		
				// Pads the index to two digits, so the pieces read are "00" to "09", then "10"
				// onward, appended to the piece prefix.
				if (c <= 9)mypad="0"; 
        		piece=mypad + piece;
                Log.i("Copia dei files","Pezzo: "+main.DB_PIECE+piece);
                try {  // Routine di copia di un file da directory assets a directory target
                    // Apre il frammento del database della directory assets come stream di input
                    InputStream myInput = getAssets().open(main.DB_PIECE+piece);
                    // inizializzo il supporto per la copia
                    
                    byte[] buffer = new byte[1024];
                    int length;
                    // copia finchè lo stream di input restituisce dati
                      while ((length = myInput.read(buffer))>0){
                             myOutput.write(buffer, 0, length);
                    }
                    //Close the streams
                    myInput.close();
                  } catch (Exception e) {
                	Log.e("ERROR", "Errore I-O da assets a sdcard");
                	errore = true;
					e.printStackTrace();
                  }
                c++;
                // With end = 15 the progress reaches 100 once c is 15, e.g. c = 1 gives 6 and c =
                // 14 gives 93; integer division rounds down.
                total = (c*100)/end;
            }
            //Close the streams
       		try {
    			myOutput.flush();
    			myOutput.close();
			} catch (Exception e) {
				Log.e("ERROR", "Errore chiusura file in Output");
				e.printStackTrace();
			}

        
        }
        //metodo per cambiare stato al thread per forzarne l'arresto al di fuori del ciclo
        public void setState(int state) {
            mState = state;
        }
    }
}
