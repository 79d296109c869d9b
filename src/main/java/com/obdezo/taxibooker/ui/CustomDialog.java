package com.obdezo.taxibooker.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obdezo.taxibooker.R;

/**
 * Dialog whose body is the custom_dialog layout, normally built through Builder so the layout is
 * already in place.
 */
public class CustomDialog extends Dialog
{
	public CustomDialog(Context context)
	{
		super(context);
	}	

	/**
	 * Call only once content holding custom_dialog_text is set, as Builder.create does; before
	 * that the lookup finds no view.
	 */
	public void setMessage(String value)
	{
		TextView text = (TextView)findViewById(R.id.custom_dialog_text);
		text.setText(value);
	}	
	
	public void setMessage(int resId)
	{
		TextView text = (TextView)findViewById(R.id.custom_dialog_text);
		text.setText(resId);		
	}	
	
    /**
     * Builder class for creating a dialog based on the custom_dialog layout.
     * <p>
     * Calling {@link #create} does not show the dialog.
     */
    public static class Builder
    {
        private View _ContentView;
        private String _OkButtonText;
        private String _Message;
        private String _Title;
		/**
		 * Resolves to DialogInterface.OnClickListener through Dialog, so the listener is handed
		 * the dialog itself.
		 */
		OnClickListener mOkButtonListener;
		private Context _Context;

        /**
         * Construct the builder.
         *
         * @param context context used to create dialogs
         */
        public Builder(Context context)
        {
            _Context = context;
        }
        
        /**
         * Create a new dialog that is ready to be shown.
         *
         * @return created {@link CustomDialog}
         */
        public CustomDialog create()
        {
            LayoutInflater inflater = (LayoutInflater)_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dlg = new CustomDialog(_Context);
            // Inflated with no parent, so the root's XML layout params are dropped; the next line
            // supplies full width and wrap-content height.
            View layout = inflater.inflate(R.layout.custom_dialog, null);
            dlg.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Null when no title was set on the builder.
            dlg.setTitle(_Title);

            // The button text and click listener are applied only when text was set; a listener
            // given without text is never attached.
            if (_OkButtonText != null)
            {
	            ((Button)layout.findViewById(R.id.ok_btn)).setText(_OkButtonText);
	            if (mOkButtonListener != null)
	            {
	            	layout.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener(){

						public void onClick(View v) {
							// Reports the click as BUTTON1 on the dialog. Nothing here dismisses
							// the dialog, so the listener must do that if needed.
							mOkButtonListener.onClick(dlg, DialogInterface.BUTTON1);
							
						}

					});
	            }
            }
            // Without a message the layout's own text stays.
            if (_Message != null)
            {
            	((TextView)layout.findViewById(R.id.custom_dialog_text)).setText(_Message);
            }
            
            dlg.setContentView(layout);
            
            return(dlg);
        }
        
        
        public Builder setContentView(View v) 
        {
            _ContentView = v;
            return this;
        }

        /**
         * Set the dialog message.
         *
         * @param message string id of message
         * @return dialog builder
         */
        public Builder setMessage(int message)
        {
            // The resource is read through the builder's context when this is called, not in
            // create.
            this._Message = (String) _Context.getText(message);
            return this;
        }      
        
        
        /**
         * Set the dialog message.
         *
         * @param message message text
         * @return dialog builder
         */
        public Builder setMessage(String message)
        {
            this._Message = message;
            return this;
        }        
        
        /**
         * Sets the dialog title.
         *
         * @param title string id of title
         * @return dialog builder
         */
        public Builder setTitle(int title)
        {
            this._Title = (String) _Context.getText(title);
            return this;
        }
        
        
        
        
        /**
         * Sets the dialog title.
         *
         * @param title dialog title
         * @return dialog builder
         */
        public Builder setTitle(String title)
        {
            this._Title = title;
            return this;
        }


        /**
         * Sets the Ok button of the dialog
         * 
         * @param okButtonTextId string id of the ok button text
         * @param listener listener for the click
         * @return dialog builder
         */
        public Builder setOkButton(int okButtonTextId, OnClickListener listener)
        {
            // A null listener keeps the text but attaches no click handler.
            this._OkButtonText = (String) _Context.getText(okButtonTextId);
            this.mOkButtonListener = listener;
            return this;
        }
        

        
        /**
         * Sets the Ok button of the dialog
         * 
         * @param okButtonText text of the ok button
         * @param listener listener for the click
         * @return dialog builder
         */
        public Builder setOkButton(String okButtonText, OnClickListener listener)
        {
            this._OkButtonText = okButtonText;
            this.mOkButtonListener = listener;
            return this;
        }         

        
    }       
        
}
