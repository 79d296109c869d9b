/*
 * Payment-method picker that inflates three segmented radio groups, for all methods, cash or
 * account, and cash or card, and shows one of them. The variant is chosen from the
 * available_payment_types XML attribute or by setPaymentMethodCell. The two-argument
 * setPaymentMethodCell also checks the button that matches a booking payment method. One
 * checked-change listener is shared by all three groups, so selections arrive from whichever group
 * is visible. The code-only constructor reads no attribute and leaves the groups as the layout
 * declares them until setPaymentMethodCell is called.
 */
package com.obdezo.taxibooker.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.model.BookingPaymentMethod;

public class PaymentMethodCell extends RelativeLayout {

	/**
	 * Found by loadViews in the inflated layout; the setters use them without null checks, so they
	 * need that layout.
	 */
	private SegmentedRadioGroup _AllPaymentMethods;
	private SegmentedRadioGroup _CashAccountPaymentMethods;
	private SegmentedRadioGroup _CashCardPaymentMethods;

	
	public PaymentMethodCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);

        // In the layout editor nothing is inflated, so the group fields stay null there.
        if(!isInEditMode()) {
			LayoutInflater theLayoutInflater = LayoutInflater.from(context);
			theLayoutInflater.inflate(R.layout.paymenttype_cell, this);
	
	        // Must follow the inflate call, because the groups are looked up among the inflated
	        // children.
	        loadViews();
	
			TypedArray attrsArray = context.obtainStyledAttributes(attrs, R.styleable.PaymentMethodCell);
			int indexCount = attrsArray.getIndexCount();
			for(int i = 0 ; i<indexCount; i++) {
				int attr = attrsArray.getIndex(i);
				
				switch (attr) {
					case R.styleable.PaymentMethodCell_available_payment_types:
						// The attribute's integer is used as an ordinal: 0 picks the first
						// AvailablePaymentMethods constant and 1 the second, while a value past
						// the last constant throws ArrayIndexOutOfBoundsException.
						AvailablePaymentMethods paymentCellType = AvailablePaymentMethods.values()[attrsArray.getInt(attr, 0)];
						setPaymentMethodCell(paymentCellType);
						break;
						
					default:
						break;
				}
			}
			// Returns the array to the framework; it must not be read after this.
			attrsArray.recycle();
        }
    }
	
	public PaymentMethodCell(Context context) {
		super(context);
        setClickable(true);

        if(!isInEditMode()) {
			LayoutInflater theLayoutInflater = LayoutInflater.from(context);
			theLayoutInflater.inflate(R.layout.paymenttype_cell, this);
	
	        loadViews();
        }
	}

	
	private void loadViews() {
		_AllPaymentMethods = (SegmentedRadioGroup) findViewById(R.id.all);
		_CashAccountPaymentMethods = (SegmentedRadioGroup) findViewById(R.id.cashaccount);
		_CashCardPaymentMethods = (SegmentedRadioGroup) findViewById(R.id.cashcard);
	}

	public void setPaymentMethodCell(AvailablePaymentMethods paymentCellType) {
		
		// Each case hides the other two groups so that only the chosen variant is visible.
		switch (paymentCellType) {
		case ALL:
			_AllPaymentMethods.setVisibility(View.VISIBLE);
			_CashAccountPaymentMethods.setVisibility(View.GONE);
			_CashCardPaymentMethods.setVisibility(View.GONE);
			break;
		case CASHACCOUNT:
			_AllPaymentMethods.setVisibility(View.GONE);
			_CashAccountPaymentMethods.setVisibility(View.VISIBLE);
			_CashCardPaymentMethods.setVisibility(View.GONE);
			break;
		case CASHCARD:
			_AllPaymentMethods.setVisibility(View.GONE);
			_CashAccountPaymentMethods.setVisibility(View.GONE);
			_CashCardPaymentMethods.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	public void setPaymentMethodCell(AvailablePaymentMethods paymentCellType, BookingPaymentMethod selectedMethod) {

		RadioButton selectedButton = null;
		
		switch (paymentCellType) {
		case ALL:
			_AllPaymentMethods.setVisibility(View.VISIBLE);
			_CashAccountPaymentMethods.setVisibility(View.GONE);
			_CashCardPaymentMethods.setVisibility(View.GONE);
			
			// Any method without its own case, including ones this variant does not offer, falls
			// to cash; a null method throws NullPointerException at the switch.
			switch (selectedMethod) {
			case Account:
				selectedButton = (RadioButton)_AllPaymentMethods.findViewById(R.id.account_all);
				break;
			case Card:
				selectedButton = (RadioButton)_AllPaymentMethods.findViewById(R.id.card_all);
				break;
			case Cash:
			default:
				selectedButton = (RadioButton)_AllPaymentMethods.findViewById(R.id.cash_all);
				break;
			}

			break;
			
		case CASHACCOUNT:
			_AllPaymentMethods.setVisibility(View.GONE);
			_CashAccountPaymentMethods.setVisibility(View.VISIBLE);
			_CashCardPaymentMethods.setVisibility(View.GONE);

			// For example, CASHACCOUNT with Card reaches the default case and checks
			// cash_cashaccount.
			switch (selectedMethod) {
				case Account:
					selectedButton = (RadioButton)_CashAccountPaymentMethods.findViewById(R.id.account_cashaccount);
					break;
				case Cash:
				default:
					selectedButton = (RadioButton)_CashAccountPaymentMethods.findViewById(R.id.cash_cashaccount);
					break;
				}

			break;
			
		case CASHCARD:
			_AllPaymentMethods.setVisibility(View.GONE);
			_CashAccountPaymentMethods.setVisibility(View.GONE);
			_CashCardPaymentMethods.setVisibility(View.VISIBLE);

			switch (selectedMethod) {
				case Card:
					selectedButton = (RadioButton)_CashCardPaymentMethods.findViewById(R.id.card_cashcard);
					break;
				case Cash:
				default:
					selectedButton = (RadioButton)_CashCardPaymentMethods.findViewById(R.id.cash_cashcard);
					break;
				}

			break;
		}

		// Stays null when no case matches or a lookup finds nothing; if a listener is already set,
		// checking the button notifies it.
		if(selectedButton != null) {
			selectedButton.setChecked(true);
		}
	}
	
	/**
	 * The listener's group argument tells which of the three groups changed.
	 */
	public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
		_AllPaymentMethods.setOnCheckedChangeListener(listener);
		_CashAccountPaymentMethods.setOnCheckedChangeListener(listener);
		_CashCardPaymentMethods.setOnCheckedChangeListener(listener);
	}

}
