/*
 * Shows a splash image for about three seconds, then closes itself and opens the main camera
 * screen through an intent action chosen by the static brand flags. Other screens read those flags
 * and the static fields set here. onCreate installs the crash handler and picks the splash image
 * from the device language. It starts the native GSSc entry point on a background thread when the
 * process killer reports success. It also builds the three-character push-notification customize
 * code from the same flags, while the splash thread is already counting down.
 */
package com.cydenex.mCamView;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.cydenex.GSSc.NativeGSSc;

import java.io.IOException;

public class SplashScreen extends Activity {
	private static final String _TAG = "mCamView-splash";
	/**
	 * Created fresh in each onCreate call; static so other classes can reach the same instance.
	 */
	public static ProcessKiller psKiller;
	/**
	 * Checked here and in other activities before each one replaces the default uncaught-exception
	 * handler with a CrashHandler.
	 */
	public static boolean disable_chash_handle=false;
	/**
	 * True only while NativeGSSc.entryPoint() is blocking on the background thread started in
	 * onCreate; reset once that call returns normally.
	 */
	public static boolean NativeGSSc_is_running=false;
	public static boolean run_splash=false;
	public static boolean is_Zwave=false, is_use_HD=false;
	/**
	 * is_Gen defaults to true, so the brand checks in the push-code chain are reached only if
	 * another class clears it first.
	 */
	public static boolean is_Gen=true, is_LorexPing=false, is_YesView=false, is_YesCamView=false, is_Haier=false, is_Prolink=false, is_PCI=false;
	public static boolean is_Eminent=false, is_Monocam=false, is_POMview=false, is_Lega=false, is_EzTech=false, is_JSS=false, is_Jensen=false, is_GTC=false, is_AGCam=false;
	public static boolean is_KaGa=false;
	public static boolean is_iCare=false;
	public static boolean is_Souniq=false;
	/**
	 * Starts as "-1" and is rebuilt in onCreate from the brand, HD and Zwave flags, then
	 * left-padded with zeros to at least three characters.
	 */
	public static String push_customize_number="-1";
	ImageView customization;
	String language;
	
	// Set Duration of the Splash Screen  
    protected boolean _active = true;
    /**
     * Splash duration in milliseconds, counted in 100 ms steps by the splash thread.
     */
    protected int _splashTime = 3000; 
    
	
						/**
						 * Called when the activity is first created.
						 */
						@Override
						public void onCreate(Bundle savedInstanceState) {
							super.onCreate(savedInstanceState);
							
							//setting layout
							setContentView(R.layout.splash);
							
							//report start of splash
							run_splash=true;
							
							//sets the first splash activity
							ControlProcess.first_splash_activity=(Activity)SplashScreen.this;
							
							//adds this activity to ControlProcess
							ControlProcess.getInstance().addActivity(this);
					
							//sets the CrashHandler
					        if(!disable_chash_handle)
					        	Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(SplashScreen.this) );//UncaughtExceptionHandler.
							
							// get user's language and use it for customization
							Resources res;   
							Configuration conf;
							res = getResources();   
							conf = res.getConfiguration(); 
							// Stored in a field so onConfigurationChanged reuses this language
							// instead of reading the new configuration.
							language=conf.locale.getLanguage();
							Log.i(_TAG,"language "+language);
							
							customization=(ImageView)findViewById(R.id.customization_pic);
							// Only a Japanese locale combined with is_PCI shows splash_jp. Every
							// other combination, including a null language, falls through to the
							// default splash drawable.
							if(language != null && language.equals("ja")) {
								if(is_PCI) customization.setImageDrawable(getResources().getDrawable(R.drawable.splash_jp));
								else customization.setImageDrawable(getResources().getDrawable(R.drawable.splash));}
							else  customization.setImageDrawable(getResources().getDrawable(R.drawable.splash));
							
							
							psKiller=new ProcessKiller(SplashScreen.this.getPackageName() );
							try {
								// The native thread is started only when killProcess returns true.
								// An InterruptedException or IOException is just printed, and the
								// splash continues without starting native code.
								if(psKiller.killProcess(SplashScreen.this,3))
								{
									new Thread(){
										@Override
										public void run() {
											Log.i(_TAG, "starting NativeGSSc.entryPoint() by SplashScreen");
											// The flag brackets the blocking call, so it stays
											// true for the whole time the native entry point runs.
											NativeGSSc_is_running=true;
											NativeGSSc.entryPoint();
											NativeGSSc_is_running=false;

											Log.e(_TAG, "NativeGSSc.entryPoint() finished! xxxxxxx by SplashScreen");
										}
									}.start();
								}
							} 
							catch (InterruptedException e1) {
								e1.printStackTrace();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
					 
							// Thread for displaying the SplashScreen
							Thread splashTread = new Thread() {
								@Override
								public void run() {
									try {
										
										int waited = 0;
										// Sleeps in 100 ms ticks: with _active true, 30 ticks
										// bring waited to 3000 and end the loop.
										while(_active && (waited < _splashTime)) {
											sleep(100);
											if(_active) {
												waited += 100;
											}
										}
									} catch(InterruptedException e) {
										// do nothing
									} finally {
										// Runs from finally, so an interrupted sleep still closes
										// the splash and opens the next screen.
										SplashScreen.this.finish();
										// The first true flag in this fixed order wins. If none is
										// set, the last else opens the default MCamView action.
										if(is_LorexPing) startActivity(new Intent("com.lorexcorp.lorexping.MCamView"));
										else {
											if(is_YesView) startActivity(new Intent("com.yescam.YESCAM.MCamView"));
											else {
												if(is_YesCamView) startActivity(new Intent("com.yescam.YesCamView.MCamView"));
												else {
													if(is_Haier) startActivity(new Intent("com.haieruhome.HaierView.MCamView"));
													else {
														if(is_Prolink) startActivity(new Intent("com.prolink2u.mLiveView.MCamView"));
														else {
															if(is_PCI) startActivity(new Intent("com.planex.CameraIppatsu.MCamView"));
															else {
																if(is_Eminent) startActivity(new Intent("com.eminent.EasyProView.MCamView"));
																else {
																	if(is_Monocam) startActivity(new Intent("com.monoprice.MonoCam.MCamView"));
																	else {
																		if(is_POMview) startActivity(new Intent("com.cydenex.mCamView.MCamView"));
																		else {
																			if(is_Lega) startActivity(new Intent("com.lexaone.lexacc.MCamView"));
																			else {
																				if(is_EzTech) startActivity(new Intent("com.printii.mEZViewer.MCamView"));
																				else {
																					if(is_JSS) startActivity(new Intent("com.melihat.Easyeye.MCamView"));
																					else {
																						if(is_Jensen) startActivity(new Intent("com.jensenscandinavia.Securelink.MCamView"));
																						else {
																							if(is_GTC) startActivity(new Intent("com.gtc.GTCView.MCamView"));
																							else {
																								if(is_AGCam) startActivity(new Intent("com.greutor.AGCam.MCamView"));
																								else {
																									if(is_KaGa) startActivity(new Intent("com.smartnavi.CLOUDSAFTYCAMERA.MCamView"));
							    																	else{ 
							    																		if(is_iCare) startActivity(new Intent("com.ozakiverse.iCare.MCamView"));
							    																										 else{
							    																			 if(is_Souniq) startActivity(new Intent("com.souniq.playgroundview.MCamView"));
																										else startActivity(new Intent("com.cydenex.mCamView.MCamView"));
																									}
							    																										
																										 }
																								}
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							};
							// Started before the push code below is computed, so the countdown
							// runs in parallel with the rest of onCreate.
							splashTread.start();
							
							//set push notification customize code
							if(is_Gen) push_customize_number="0";
							else {
								if(is_LorexPing) push_customize_number="1";
								else {
									if(is_YesView) push_customize_number="2";
									else {
										if(is_YesCamView) push_customize_number="3";
										else {
											if(is_Haier) push_customize_number="4";
											else {
												if(is_Prolink) push_customize_number="5";
												else {
													if(is_PCI) push_customize_number="6";
													else {
														if(is_Eminent) push_customize_number="7";
														else {
															if(is_Monocam) push_customize_number="8";
															else {
																if(is_POMview) push_customize_number="9";
																else {
																	if(is_Lega) push_customize_number="a";
																	else {
																		if(is_EzTech) push_customize_number="b";
																		else {
																			if(is_JSS) push_customize_number="c";
																			else {
																				if(is_Jensen) push_customize_number="d";
																				else {
																					if(is_GTC) push_customize_number="e";
																					else {
																						if(is_AGCam) push_customize_number="f";
																						else {
																							if(is_KaGa) push_customize_number="g";
																							else {
																								if(is_iCare) push_customize_number="h";
																								else {
																								if(is_Souniq) push_customize_number="i";
																								}
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
							// Prefixes stack with Z outermost: is_Gen plus both flags gives "0",
							// then "H0", then "ZH0".
							if(is_use_HD) push_customize_number="H"+push_customize_number;
							
							if(is_Zwave) push_customize_number="Z"+push_customize_number;

				    		//fill up to 3 digits with 0s
							int sub_len=3-push_customize_number.length();
							// sub_len is zero or negative when the code already has three or more
							// characters, so the loop adds nothing. For example, "H0" becomes
							// "0H0" and "-1" becomes "0-1".
							for(int i=0; i<sub_len; i++) {
								push_customize_number="0"+push_customize_number;
							}
						}
						    
						@Override
						    public void onConfigurationChanged(Configuration newConfig)
						    {
						        // Re-inflates the layout, so the image view is looked up again and
						        // its drawable re-applied by the same language rule used in
						        // onCreate.
						        setContentView(R.layout.splash);
						        
						        customization=(ImageView)findViewById(R.id.customization_pic);
								if(language != null && language.equals("ja")) {
									if(is_PCI) customization.setImageDrawable(getResources().getDrawable(R.drawable.splash_jp));
									else customization.setImageDrawable(getResources().getDrawable(R.drawable.splash));}
								else  customization.setImageDrawable(getResources().getDrawable(R.drawable.splash));
						        
								super.onConfigurationChanged(newConfig);
						    }
					 
						@Override
						public boolean onTouchEvent(MotionEvent evt) {
						    // Returning true consumes every touch, so tapping does not cut the
						    // splash short.
						    return true;
						}
					 
						/**
						 * Left empty so the back key cannot leave the splash before the timer
						 * opens the next screen.
						 */
						@Override
						public void onBackPressed() {
						}
					}
