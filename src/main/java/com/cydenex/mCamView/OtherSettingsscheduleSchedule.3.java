/*
 * Turns results from schedule editor screens into text for one of twelve fixed schedule slots,
 * held in numbered fields. Each slot gets a readable line (action, repeat kind, weekday text,
 * time) and a dash-joined code of action, method, weekday flag and start and end epochs.
 * onActivityResult copies the returned extras into shared instance fields and calls the info and
 * epoch helpers. It then picks the slot from position_value when editing or from lastItem when
 * adding, and tells listAdapter to redraw. The add path also grows the visible row count by one
 * after a 700 ms delay until it reaches count, then hides the add controls. Every result
 * overwrites the previous result's field values, so the steps must run in the order shown.
 */
package com.cydenex.mCamView;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * List screen holding up to twelve schedule rows in numbered fields rather than a collection, so
 * every slot needs its own branch in onActivityResult. It implements OnScrollListener, and the add
 * path reads lastItem and scrollState to decide whether the list may grow.
 */
public class OtherSettingsscheduleSchedule extends ListActivity implements AbsListView.OnScrollListener {
	
	/**
	 * Footer control under the list; hidden while a new row is pending and hidden again once all
	 * rows are used.
	 */
	TextView		footerButton;
	/**
	 * Footer layout holding the progress indicator; made visible only during the 700 ms wait
	 * before a new row appears, or briefly before the add controls are hidden.
	 */
	LinearLayout	footerProgressBarLayout;
	
	/**
	 * The add path does not use this field: it looks the button up from view into a local of the
	 * same name that shadows it.
	 */
	Button			schedule_add_bt;
	
	/**
	 * View searched for schedule_add_bt when the last row is used; it must be non-null by then,
	 * since calling findViewById on null throws NullPointerException.
	 */
	View			view;	
	
	/**
	 * Slot n (1 to 12) keeps three strings: schedule_returnN is the readable line, schedule_eventN
	 * is a copy of it set only by the edit path, and schedule_upN is the code
	 * "action-method-weekdayflag-start-end". List position p maps to slot p+1.
	 */
	String			schedule_return1,
					schedule_return2,
					schedule_return3,
					schedule_return4,
					schedule_return5,
					schedule_return6,
					schedule_return7,
					schedule_return8,
					schedule_return9,
					schedule_return10,
					schedule_return11,
					schedule_return12,
					schedule_event1,
					schedule_event2,
					schedule_event3,
					schedule_event4,
					schedule_event5,
					schedule_event6,
					schedule_event7,
					schedule_event8,
					schedule_event9,
					schedule_event10,
					schedule_event11,
					schedule_event12,
					schedule_up1,
					schedule_up2,
					schedule_up3,
					schedule_up4,
					schedule_up5,
					schedule_up6,
					schedule_up7,
					schedule_up8,
					schedule_up9,
					schedule_up10,
					schedule_up11,
					schedule_up12;
	
	/**
	 * Stored scroll state of the list; the add path extends the list only when this equals
	 * SCROLL_STATE_IDLE.
	 */
	int				scrollState;
	/**
	 * Slot index used when adding: 0 writes slot 1, 11 writes slot 12, and any other value writes
	 * no slot. It must also equal listAdapter.count for the list to grow.
	 */
	int				lastItem;
	
	/**
	 * Raw values from the last returned Intent. The int values default to 0 when the extra is
	 * missing, and a method of 0 matches no case, so no readable line changes.
	 */
	int 				add_action_number_value_return;
	int 				add_weekday_flag_return;
	int 				add_schedule_method_return;
	/**
	 * Time texts from the last result. add_time_return_show holds the one chosen and starts as an
	 * empty string; it is not reset between results.
	 */
	String				add_fixed_time_return, 
						add_day_time_return, 
						add_week_time_return,
						add_time_return_show = "";
	
	/**
	 * Working copies: action_number and weekday_flag are set from the returned extras just before
	 * the matching show_..._info helper is called. position_value is the row the edit result
	 * names.
	 */
	int				action_number,
					weekday_flag,
					position_value;
	/**
	 * Text pieces joined into the readable line: action_state always leads it, and
	 * weekday_flag_state is inserted only for method 2. Only action_state has an initial value,
	 * the empty string; weekday_flag_state starts null, which string concatenation would print as
	 * "null".
	 */
	String			weekday_flag_state,
					action_state = "";
	/**
	 * Last two parts of every schedule_upN code; read after date_convert_epoch_time() has been
	 * called for the current result.
	 */
	long 			end_epoch, 
					start_epoch;
	
	/**
	 * Adapter whose count field is the number of rows the list shows; the add path compares
	 * lastItem with it and raises it by one per add.
	 */
	ListAdapter listAdapter = new ListAdapter(); 
	
	/**
	 * Upper limit on rows, matching the twelve slots. Once listAdapter.count reaches it, the add
	 * button is hidden instead of a row being added.
	 */
	int count =12; 
	
	/**
	 * Two request codes share one flow. R.string.other_schedule rewrites the row at the returned
	 * position_value, and R.string.schedule_schedule_add_schedule fills the row at lastItem and
	 * may grow the list. Results with any other request code, or with a result code other than
	 * RESULT_OK, change nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Edit path: the editor returns the row position in "position_value", so the slot
			// follows that value rather than the scroll position.
			case R.string.other_schedule:{
				if (resultCode == RESULT_OK) {//取消按鈕判斷
					// All three time extras are read unconditionally; getStringExtra gives null
					// for a missing key, and the null checks below depend on that.
					add_day_time_return = data.getStringExtra("every_day_time_return");
					add_fixed_time_return = data.getStringExtra("fixed_time_return");
					add_week_time_return = data.getStringExtra("every_week_time_return");
					add_action_number_value_return = data.getIntExtra("action_number_value_return", 0);
					add_weekday_flag_return = data.getIntExtra("every_week_flag_return", 0);
					add_schedule_method_return = data.getIntExtra("schedule_method_value", 0);
					// The helpers take no arguments, so action_number is copied in before
					// show_action_number_info() is called, and weekday_flag before
					// show_weekday_flag_info(). The weekday flag is copied only after the epoch
					// conversion.
					action_number = add_action_number_value_return;
					position_value = data.getIntExtra("position_value", 0);
					show_action_number_info();
					date_convert_epoch_time();
					weekday_flag = add_weekday_flag_return;
					show_weekday_flag_info();					
					// Later checks win: if both a fixed and a weekly time came back, the weekly
					// one is shown. If all three are null, the text from the previous result
					// stays.
					if (add_day_time_return != null) add_time_return_show = add_day_time_return;
					if (add_fixed_time_return != null) add_time_return_show = add_fixed_time_return;
					if (add_week_time_return != null) add_time_return_show = add_week_time_return;
			    	Log.i("MaTT", "position_value = " + position_value + " | add_schedule_method_return = " + add_schedule_method_return);
			    	
			    	// Position 0 to 11 selects slot 1 to 12. Any other position writes nothing,
			    	// but the adapter is still refreshed below.
			    	switch(position_value){
			    	case 0:{
				    			Log.i("MaTT", "抓到你囉 0");
				    			// Method 1 adds "Every day  ", method 2 adds "Every week  " plus
				    			// weekday_flag_state, and method 4 joins only action and time. Any
				    			// other method leaves the slot's readable line as it was. Example:
				    			// action_state "A", time "08:00", method 1 gives "A Every day
				    			// 08:00".
				    			switch(add_schedule_method_return){
				    			case 1:
									schedule_return1 = action_state + " " + "Every day  " + add_time_return_show;
				    				break;							
				    			case 2:
									schedule_return1 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
				    				break;
								case 4: 
									schedule_return1 = action_state + " " + add_time_return_show;
									break;
				    			}
				    			// Copy of the readable line kept beside it; only this edit path
				    			// sets it.
				    			schedule_event1 = schedule_return1;
				    			// Example: action 3, method 2, weekday flag 5, start_epoch 1000
				    			// and end_epoch 5000 give "3-2-5-1000-5000". This code is rebuilt
				    			// even when the method matched no case above.
				    			schedule_up1 = String.valueOf(add_action_number_value_return) + "-" 
											+ String.valueOf(add_schedule_method_return) + "-"
											+ String.valueOf(add_weekday_flag_return) + "-"
											+ start_epoch + "-" + end_epoch;
				    }
				    break;
					// Same build for slot 2; each case below differs only in which numbered fields
					// it writes.
					case 1:{
					            		Log.i("MaTT", "抓到你囉 1");
					            		switch(add_schedule_method_return){
					            		case 1:
											schedule_return2 = action_state + " " + "Every day  " + add_time_return_show;
					            			break;
					            		case 2:
											schedule_return2 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
					            			break;
										case 4: 
											schedule_return2 = action_state + " " + add_time_return_show;
											break;
					            		}
										schedule_event2 = schedule_return2;
										schedule_up2 = String.valueOf(add_action_number_value_return) + "-" 
													+ String.valueOf(add_schedule_method_return) + "-"
													+ String.valueOf(add_weekday_flag_return) + "-"
													+ start_epoch + "-" + end_epoch;
					            }
					            // Ends the slot 2 case; without it control would fall into slot
					            // 3's case and overwrite that slot too.
					            break;
					 case 2:{
					            		Log.i("MaTT", "抓到你囉 2");
					            		switch(add_schedule_method_return){
					            		case 1:
											schedule_return3 = action_state + " " + "Every day  " + add_time_return_show;
					            			break;
					            		case 2:
											schedule_return3 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
					            			break;
										case 4: 
											schedule_return3 = action_state + " " + add_time_return_show;
											break;
					            		}
										schedule_event3 = schedule_return3;
										schedule_up3 = String.valueOf(add_action_number_value_return) + "-" 
														+ String.valueOf(add_schedule_method_return) + "-"
														+ String.valueOf(add_weekday_flag_return) + "-"
														+ start_epoch + "-" + end_epoch;
					            		}
					            		break;

					// Slot 4, written without a block; otherwise it has the same structure as the
					// cases above.
					case 3:		switch(add_schedule_method_return){
			            		case 1:
									schedule_return4 = action_state + " " + "Every day  " + add_time_return_show;
			            			break;
			            		case 2:
									schedule_return4 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
			            			break;
								case 4: 
									schedule_return4 = action_state + " " + add_time_return_show;
									break;
			            		}
						schedule_event4 = schedule_return4;
						schedule_up4 = String.valueOf(add_action_number_value_return) + "-" 
									+ String.valueOf(add_schedule_method_return) + "-"
									+ String.valueOf(add_weekday_flag_return) + "-"
									+ start_epoch + "-" + end_epoch;
					            		break;

					case 4:
					            		switch(add_schedule_method_return){
					            		case 1:
											schedule_return5 = action_state + " " + "Every day  " + add_time_return_show;
					            			break;
					            		case 2:
											schedule_return5 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
					            			break;
										case 4: 
											schedule_return5 = action_state + " " + add_time_return_show;
											break;
					            		}
					            schedule_event5 = schedule_return5;
					            schedule_up5 = String.valueOf(add_action_number_value_return) + "-" 
					            			+ String.valueOf(add_schedule_method_return) + "-"
					            			+ String.valueOf(add_weekday_flag_return) + "-"
					            			+ start_epoch + "-" + end_epoch;
					            		break;
					case 5:		
					            		switch(add_schedule_method_return){
					            		case 1:
											schedule_return6 = action_state + " " + "Every day  " + add_time_return_show;
					            			break;
					            		case 2:
											schedule_return6 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
					            			break;
										case 4: 
											schedule_return6 = action_state + " " + add_time_return_show;
											break;
					            		}
					            schedule_event6 = schedule_return6;
					            schedule_up6 = String.valueOf(add_action_number_value_return) + "-" 
											+ String.valueOf(add_schedule_method_return) + "-"
											+ String.valueOf(add_weekday_flag_return) + "-"
											+ start_epoch + "-" + end_epoch;
					            		break;
					case 6:		
					            		switch(add_schedule_method_return){
					            		case 1:
											schedule_return7 = action_state + " " + "Every day  " + add_time_return_show;
					            			break;
					            		case 2:
											schedule_return7 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
					            			break;
										case 4: 
											schedule_return7 = action_state + " " + add_time_return_show;
											break;
					            		}
					            schedule_event7 = schedule_return7;
					            schedule_up7 = String.valueOf(add_action_number_value_return) + "-" 
											+ String.valueOf(add_schedule_method_return) + "-"
											+ String.valueOf(add_weekday_flag_return) + "-"
											+ start_epoch + "-" + end_epoch;
					            		break;
					case 7:	
					            		switch(add_schedule_method_return){
					            		case 1:
											schedule_return8 = action_state + " " + "Every day  " + add_time_return_show;
					            			break;
					            		case 2:
											schedule_return8 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
					            			break;
										case 4: 
											schedule_return8 = action_state + " " + add_time_return_show;
											break;
					            		}
					            schedule_event8 = schedule_return8;
					            schedule_up8 = String.valueOf(add_action_number_value_return) + "-" 
										+ String.valueOf(add_schedule_method_return) + "-"
										+ String.valueOf(add_weekday_flag_return) + "-"
										+ start_epoch + "-" + end_epoch;
					            		break;
					case 8:	
					            		switch(add_schedule_method_return){
					            		case 1:
											schedule_return9 = action_state + " " + "Every day  " + add_time_return_show;
					            			break;
					            		case 2:
											schedule_return9 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
					            			break;
										case 4: 
											schedule_return9 = action_state + " " + add_time_return_show;
											break;
					            		}
					            schedule_event9 = schedule_return9;
					            schedule_up9 = String.valueOf(add_action_number_value_return) + "-" 
										+ String.valueOf(add_schedule_method_return) + "-"
										+ String.valueOf(add_weekday_flag_return) + "-"
										+ start_epoch + "-" + end_epoch;
					            		break;
					case 9:	
					            		switch(add_schedule_method_return){
					            		case 1:
											schedule_return10 = action_state + " " + "Every day  " + add_time_return_show;
					            			break;
					            		case 2:
											schedule_return10 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
					            			break;
										case 4: 
											schedule_return10 = action_state + " " + add_time_return_show;
											break;
					            		}
					            schedule_event10 = schedule_return10;
					            schedule_up10 = String.valueOf(add_action_number_value_return) + "-" 
										+ String.valueOf(add_schedule_method_return) + "-"
										+ String.valueOf(add_weekday_flag_return) + "-"
										+ start_epoch + "-" + end_epoch;
					            		break;
					case 10:	
					            		switch(add_schedule_method_return){
					            		case 1:
											schedule_return11 = action_state + " " + "Every day  " + add_time_return_show;
					            			break;
					            		case 2:
											schedule_return11 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
					            			break;
										case 4: 
											schedule_return11 = action_state + " " + add_time_return_show;
											break;
					            		}
					            schedule_event11 = schedule_return11;
					            schedule_up11 = String.valueOf(add_action_number_value_return) + "-" 
										+ String.valueOf(add_schedule_method_return) + "-"
										+ String.valueOf(add_weekday_flag_return) + "-"
										+ start_epoch + "-" + end_epoch;
					            		break;
					// Last slot on the edit path; positions above 11 leave every slot untouched.
					case 11:	switch(add_schedule_method_return){
		        					case 1:
										schedule_return12 = action_state + " " + "Every day  " + add_time_return_show;
		        						break;
		        					case 2:
										schedule_return12 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
		        						break;
									case 4: 
										schedule_return12 = action_state + " " + add_time_return_show;
										break;
		            				}
					            schedule_event12 = schedule_return12;
					            schedule_up12 = String.valueOf(add_action_number_value_return) + "-" 
										+ String.valueOf(add_schedule_method_return) + "-"
										+ String.valueOf(add_weekday_flag_return) + "-"
										+ start_epoch + "-" + end_epoch;
					            		break;
			    	}
					// Refreshes the list after any accepted edit result, even when no slot
					// changed.
					listAdapter.notifyDataSetChanged();
				}
				// Leaves the edit case; without this break, an edit result would fall into the add
				// case and run its slot write and footer logic too.
				break;
			}
			// Add path: the slot is chosen by lastItem, the stored scroll position, not by a
			// returned position.
			case R.string.schedule_schedule_add_schedule:{
				if (resultCode == RESULT_OK) {//取消按鈕判斷
					add_day_time_return = data.getStringExtra("every_day_time_return");
					add_fixed_time_return = data.getStringExtra("fixed_time_return");
					add_week_time_return = data.getStringExtra("every_week_time_return");
					add_action_number_value_return = data.getIntExtra("action_number_value_return", 0);
					add_weekday_flag_return = data.getIntExtra("every_week_flag_return", 0);
					add_schedule_method_return = data.getIntExtra("schedule_method_value", 0);
					Log.i("MaTT", "新增行程, add_schedule_method_return = " + add_schedule_method_return);
					action_number = add_action_number_value_return;
					show_action_number_info();
					date_convert_epoch_time();
					weekday_flag = add_weekday_flag_return;
					show_weekday_flag_info();
					if (add_day_time_return != null) add_time_return_show = add_day_time_return;
					if (add_fixed_time_return != null) add_time_return_show = add_fixed_time_return;
					if (add_week_time_return != null) add_time_return_show = add_week_time_return;
			    	// Example: with lastItem 3 the new entry goes into slot 4 (schedule_return4
			    	// and schedule_up4). schedule_eventN is not set on this path.
			    	switch(lastItem){
			    	case 0:		switch(add_schedule_method_return){
			    					case 1:
										schedule_return1 = action_state + " " + "Every day  " + add_time_return_show;
			    						break;
			    					case 2:
										schedule_return1 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
			    						break;
									case 4: 
										schedule_return1 = action_state + " " + add_time_return_show;
										break;
			            			}
					            schedule_up1 = String.valueOf(add_action_number_value_return) + "-" 
										+ String.valueOf(add_schedule_method_return) + "-"
										+ String.valueOf(add_weekday_flag_return) + "-"
										+ start_epoch + "-" + end_epoch;
					            		break;
					// Slot 2; same build as slot 1, using the shared fields filled above.
					case 1:	switch(add_schedule_method_return){
		        					case 1:
										schedule_return2 = action_state + " " + "Every day  " + add_time_return_show;
		        						break;
		        					case 2:
										schedule_return2 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
		        						break;
									case 4: 
										schedule_return2 = action_state + " " + add_time_return_show;
										break;
		            				}
					            schedule_up2 = String.valueOf(add_action_number_value_return) + "-" 
										+ String.valueOf(add_schedule_method_return) + "-"
										+ String.valueOf(add_weekday_flag_return) + "-"
										+ start_epoch + "-" + end_epoch;
					            		break;
					case 2:	switch(add_schedule_method_return){
		        					case 1:
										schedule_return3 = action_state + " " + "Every day  " + add_time_return_show;
		        						break;
		        					case 2:
										schedule_return3 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
		        						break;
									case 4: 
										schedule_return3 = action_state + " " + add_time_return_show;
										break;
		            				}
					            schedule_up3 = String.valueOf(add_action_number_value_return) + "-" 
										+ String.valueOf(add_schedule_method_return) + "-"
										+ String.valueOf(add_weekday_flag_return) + "-"
										+ start_epoch + "-" + end_epoch;
					            		break;
					case 3:	switch(add_schedule_method_return){
	        					case 1:
									schedule_return4 = action_state + " " + "Every day  " + add_time_return_show;
	        						break;
	        					case 2:
									schedule_return4 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
	        						break;
								case 4: 
									schedule_return4 = action_state + " " + add_time_return_show;
									break;
	            				}
					            schedule_up4 = String.valueOf(add_action_number_value_return) + "-" 
										+ String.valueOf(add_schedule_method_return) + "-"
										+ String.valueOf(add_weekday_flag_return) + "-"
										+ start_epoch + "-" + end_epoch;
					            		break;
					case 4:	switch(add_schedule_method_return){
		        					case 1:
										schedule_return5 = action_state + " " + "Every day  " + add_time_return_show;
		        						break;
		        					case 2:
										schedule_return5 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
		        						break;
									case 4: 
										schedule_return5 = action_state + " " + add_time_return_show;
										break;
		            				}
					            schedule_up5 = String.valueOf(add_action_number_value_return) + "-" 
										+ String.valueOf(add_schedule_method_return) + "-"
										+ String.valueOf(add_weekday_flag_return) + "-"
										+ start_epoch + "-" + end_epoch;
					            		break;
					case 5:	switch(add_schedule_method_return){
        					case 1:
								schedule_return6 = action_state + " " + "Every day  " + add_time_return_show;
        						break;
        					case 2:
								schedule_return6 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
        						break;
							case 4: 
								schedule_return6 = action_state + " " + add_time_return_show;
								break;
            				}
					            schedule_up6 = String.valueOf(add_action_number_value_return) + "-" 
										+ String.valueOf(add_schedule_method_return) + "-"
										+ String.valueOf(add_weekday_flag_return) + "-"
										+ start_epoch + "-" + end_epoch;
					            		break;
					case 6:	switch(add_schedule_method_return){
		        					case 1:
										schedule_return7 = action_state + " " + "Every day  " + add_time_return_show;
		        						break;
		        					case 2:
										schedule_return7 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
		        						break;
									case 4: 
										schedule_return7 = action_state + " " + add_time_return_show;
										break;
		            				}
					            schedule_up7 = String.valueOf(add_action_number_value_return) + "-" 
										+ String.valueOf(add_schedule_method_return) + "-"
										+ String.valueOf(add_weekday_flag_return) + "-"
										+ start_epoch + "-" + end_epoch;
					            		break;
					case 7:	switch(add_schedule_method_return){
		        					case 1:
										schedule_return8 = action_state + " " + "Every day  " + add_time_return_show;
		        						break;
		        					case 2:
										schedule_return8 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
		        						break;
									case 4: 
										schedule_return8 = action_state + " " + add_time_return_show;
										break;
		            				}
					            schedule_up8 = String.valueOf(add_action_number_value_return) + "-" 
										+ String.valueOf(add_schedule_method_return) + "-"
										+ String.valueOf(add_weekday_flag_return) + "-"
										+ start_epoch + "-" + end_epoch;
					            		break;
					case 8:	switch(add_schedule_method_return){
		        					case 1:
										schedule_return9 = action_state + " " + "Every day  " + add_time_return_show;
		        						break;
		        					case 2:
										schedule_return9 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
		        						break;
									case 4: 
										schedule_return9 = action_state + " " + add_time_return_show;
										break;
		            				}
					            schedule_up9 = String.valueOf(add_action_number_value_return) + "-" 
										+ String.valueOf(add_schedule_method_return) + "-"
										+ String.valueOf(add_weekday_flag_return) + "-"
										+ start_epoch + "-" + end_epoch;
					            		break;
					case 9:	switch(add_schedule_method_return){
		        					case 1:
										schedule_return10 = action_state + " " + "Every day  " + add_time_return_show;
		        						break;
		        					case 2:
										schedule_return10 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
		        						break;
									case 4: 
										schedule_return10 = action_state + " " + add_time_return_show;
										break;
		            				}
					            schedule_up10 = String.valueOf(add_action_number_value_return) + "-" 
										+ String.valueOf(add_schedule_method_return) + "-"
										+ String.valueOf(add_weekday_flag_return) + "-"
										+ start_epoch + "-" + end_epoch;
					            		break;
					case 10:switch(add_schedule_method_return){
		        					case 1:
										schedule_return11 = action_state + " " + "Every day  " + add_time_return_show;
		        						break;
		        					case 2:
										schedule_return11 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
		        						break;
									case 4: 
										schedule_return11 = action_state + " " + add_time_return_show;
										break;
		            				}
					            schedule_up11 = String.valueOf(add_action_number_value_return) + "-" 
										+ String.valueOf(add_schedule_method_return) + "-"
										+ String.valueOf(add_weekday_flag_return) + "-"
										+ start_epoch + "-" + end_epoch;
					            		break;
					// Last slot; a lastItem of 12 or more writes nothing, which is the case once
					// all twelve rows exist.
					case 11:switch(add_schedule_method_return){
        					case 1:
								schedule_return12 = action_state + " " + "Every day  " + add_time_return_show;
        						break;
        					case 2:
								schedule_return12 = action_state + " " + "Every week  " + weekday_flag_state + add_time_return_show;
        						break;
							case 4: 
								schedule_return12 = action_state + " " + add_time_return_show;
								break;
            				}
					            schedule_up12 = String.valueOf(add_action_number_value_return) + "-" 
										+ String.valueOf(add_schedule_method_return) + "-"
										+ String.valueOf(add_weekday_flag_return) + "-"
										+ start_epoch + "-" + end_epoch;
					            		break;
			    	}
					
					
					// The list grows only when the entry was written at the row just past the
					// visible ones and the list is at rest. Example: listAdapter.count 11 and
					// lastItem 11 fill slot 12 and pass this check.
					if (lastItem == listAdapter.count && scrollState == SCROLL_STATE_IDLE)
			      	{	            		
			            // Show the progress footer while the next row is added
			            footerButton.setVisibility(View.GONE);
			            footerProgressBarLayout.setVisibility(View.VISIBLE);
	            
			            // Continuing the example: 11 < 12, so after the delay count becomes 12. A
			            // later add with lastItem 12 writes no slot, passes the check above, fails
			            // this one and reaches the else branch.
			            if (listAdapter.count < count){  
		            	
			            	// Handler() made here binds to this thread's Looper; onActivityResult
			            	// runs on the main thread, so the runnable can change views. The 700
			            	// ms delay keeps the progress footer visible before the row appears.
			            	new Handler().postDelayed(new Runnable(){
			            		public void run() 
			            		{ 
			            			// Raising count before notifyDataSetChanged() lets the adapter
			            			// report one more row on the redraw.
			            			listAdapter.count++;
			            			listAdapter.notifyDataSetChanged();
		                    
			            			footerButton.setVisibility(View.VISIBLE);
			                        footerProgressBarLayout.setVisibility(View.GONE);
			                        	            
			            			// The returned adapter is not used.
			            			getListAdapter();        
			            		}
			            	   }, 700);
			            } 
			            else
			            {  		            	
			            	// All rows are used: hide the add controls
			            	footerButton.setVisibility(View.GONE);
			            	
			            	// Looked up from view each time; the local name hides the field of the
			            	// same name.
			            	Button schedule_add_bt = (Button)view.findViewById(R.id.schedule_add_bt);
			            	schedule_add_bt.setVisibility(View.GONE);
			            	
			            	// Progress layout hidden too, so the footer shows neither control once
			            	// the list is full.
			            	footerProgressBarLayout.setVisibility(View.GONE);
			            }
			      	}	
					
				}
				// Ends the add case; there is no default case, so other request codes are ignored.
				break;
			}
		}
	}
	
}
