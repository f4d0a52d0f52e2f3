/*
 * Turns fling gestures on a view into switches between activities, following a navigation graph
 * read from the swipe.xml asset. The constructor parses that XML once with a SAX handler that
 * fills the shared node list, then picks the node whose name equals the given activity name.
 * onTouch feeds events to a GestureDetector whose fling listener picks the dominant axis and calls
 * one of the four navigate methods. Each navigate method loads the target class by name, starts it
 * and finishes the current activity. Condition elements can replace a direction's target based on
 * a string in the default shared preferences, checked at parse time.
 */
package net.garrator.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class SwipeNavigator implements OnTouchListener {
	private static final String TAG = SwipeNavigator.class.getName();
	private final GestureDetector gestureDetector;
	/**
	 * Stays null when the name is not found or parsing fails; every navigate method then returns
	 * false, so swipes do nothing.
	 */
	private SwipeNode currentNode;
	private Activity activity;
	/**
	 * Filled by the inner SwipeXmlHandler, which appends to this outer field directly, in document
	 * order.
	 */
	private ArrayList<SwipeNode> nodes;
	
	public SwipeNavigator(Activity a,String activityName) {		
		this.activity = a;
		Resources res = a.getResources();
		this.gestureDetector = new GestureDetector(a, new SwipeFlingListener());
		
		AssetManager am = res.getAssets();
		this.currentNode = null;
		// Must exist before parsing starts, because the handler adds each node element to this
		// list as it is read.
		nodes = new ArrayList<SwipeNode>();
		
		// Load the swipe navigation graph bundled in the assets
		try (InputStream is = am.open("swipe.xml")) {
			SAXParserFactory factory = SAXParserFactory.newInstance();						
			factory.setNamespaceAware(true);
			SAXParser saxParser = factory.newSAXParser();
            XMLReader xmlReader = saxParser.getXMLReader();
            xmlReader.setContentHandler(new SwipeXmlHandler(a));
            xmlReader.parse(new InputSource(is));

            // The first node with a matching name wins; later nodes with the same name are
            // ignored, and nodes without a name attribute keep a null name that never matches.
            for(int i = 0; i < this.nodes.size(); i++){
            	SwipeNode n = this.nodes.get(i);
            	if(activityName.equals(n.name)){
            		this.currentNode = n;
            		break;
            	}
            }
            
            if(this.currentNode == null){
            	Log.e(SwipeNavigator.TAG,"Node "+activityName+"not found");
            }
		} catch (IOException e) {
			// Covers only a missing or unreadable asset; XML and parser errors fall through to the
			// general catch below, leaving currentNode as it was.
			Log.w(TAG,"Unable to open swipe.xml for parsing");
		} catch (Exception ex){
			ex.printStackTrace();
			Log.w(TAG," exception");
		}
		
	}
	
	/**
	 * Returns true only when the node has a down target and that name loads as a class, so the
	 * target must be a fully qualified class name; finishing removes the current activity so Back
	 * does not return to it.
	 */
	public boolean navigateDown(){
		if(this.currentNode != null && this.currentNode.downTarget != null){
			try {
				Intent intent = new Intent(this.activity,this.activity.getClassLoader().loadClass(this.currentNode.downTarget));
    			this.activity.startActivity(intent);
    			this.activity.finish();
    			return true;
    		} catch (ClassNotFoundException e1) {
    			e1.printStackTrace();
    		}		
		}	
		return false;
	}
	/**
	 * Same pattern as navigateDown, using the left target.
	 */
	public boolean navigateLeft(){
		if(this.currentNode != null && this.currentNode.leftTarget != null){
			try {
				Intent intent = new Intent(this.activity,this.activity.getClassLoader().loadClass(this.currentNode.leftTarget));
    			this.activity.startActivity(intent);
    			this.activity.finish();
    			return true;
    		} catch (ClassNotFoundException e1) {
    			e1.printStackTrace();
    		}		
		}	
		
		return false;
	}
	/**
	 * Same pattern as navigateDown, using the right target.
	 */
	public boolean navigateRight(){
		if(this.currentNode != null && this.currentNode.rightTarget != null){
			try {
				Intent intent = new Intent(this.activity,this.activity.getClassLoader().loadClass(this.currentNode.rightTarget));
    			this.activity.startActivity(intent);
    			this.activity.finish();
    			return true;
    		} catch (ClassNotFoundException e1) {
    			e1.printStackTrace();
    		}		
		}	
		return false;
	}
	/**
	 * Same pattern as navigateDown, using the up target.
	 */
	public boolean navigateUp(){
		if(this.currentNode != null && this.currentNode.upTarget != null){	
			try {
				Intent intent = new Intent(this.activity,this.activity.getClassLoader().loadClass(this.currentNode.upTarget));
    			this.activity.startActivity(intent);
    			this.activity.finish();
    			return true;
    		} catch (ClassNotFoundException e1) {
    			e1.printStackTrace();
    		}			
		}	
		return false;
	}
	
	@Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        // Because onDown returns true, the detector reports the down event as consumed, which
        // keeps this view receiving the move and up events needed to detect a fling.
        return this.gestureDetector.onTouchEvent(event);
    }

    /**
     * Keeps the node being filled and the last swipe direction seen; each swipe and condition
     * element applies to the most recently opened node element.
     */
    private class SwipeXmlHandler extends DefaultHandler {
    	private Context context;
    	private SwipeNode currentNode;
    	/**
    	 * Not reset when a new node starts, so a condition refers to whichever swipe element came
    	 * just before it.
    	 */
    	private SwipeDirection direction;
    	
    	public SwipeXmlHandler(Context c){
    		this.context = c;    		
    	}
    	
    	@Override
        public void startElement(String uri, String localName, 
    							 String qName, Attributes attributes)
    	{
    		// The node joins the list as soon as its start tag is read, before any child elements,
    		// whether or not it has a name.
    		if(localName.equals("node")){
    			this.currentNode = new SwipeNode();
    			nodes.add(this.currentNode);
    			
    			String name = attributes.getValue("name");
    			if(name != null){
    				this.currentNode.name = new String(name);
    			}
    		}    		
    		// Each swipe element records its direction for following conditions and sets the
    		// default target only if a name attribute is present.
    		if(localName.equals("swipe_right")){
    			this.direction = SwipeDirection.RIGHT;
    			String name = attributes.getValue("name");
    			if(name != null){
    				this.currentNode.rightTarget = new String(name);
    			}    			
    		}
    		if(localName.equals("swipe_left")){
    			this.direction = SwipeDirection.LEFT;
    			String name = attributes.getValue("name");
    			if(name != null){
    				this.currentNode.leftTarget = new String(name);
    			}    			
    		}

    		if(localName.equals("swipe_up")){
    			this.direction = SwipeDirection.UP;
    			String name = attributes.getValue("name");
    			if(name != null){
    				this.currentNode.upTarget = new String(name);
    			}    			
    		}
    		if(localName.equals("swipe_down")){
    			this.direction = SwipeDirection.DOWN;
    			String name = attributes.getValue("name");
    			if(name != null){
    				this.currentNode.downTarget = new String(name);
    			}    			
    		}
    		// A condition overrides the target of the last swipe direction when the preference matches
    		if(localName.equals("condition")){
    			String key = attributes.getValue("preference");
    			String value = attributes.getValue("value");
    			String name = attributes.getValue("name");
    			
    			String val = null;
    			// All three attributes are required; if one is missing val stays null and the
    			// condition is skipped.
    			if(key != null && value != null && name != null){
    				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    				val = prefs.getString(key, "");
    				
    			} else {
    				Log.e(TAG, "Condition has null parameters");
    			}
    			// Example: <swipe_left name="A"/> followed by <condition preference="mode"
    			// value="x" name="B"/> with the preference mode set to "x" makes leftTarget B;
    			// when several conditions match, the last one read wins.
    			if(val != null && val.equals(value)){
    				switch(this.direction){
    				case UP:
    					this.currentNode.upTarget = new String(name);
    					break;
    				case DOWN:
    					this.currentNode.downTarget = new String(name);
    					break;
    				case LEFT:
    					this.currentNode.leftTarget = new String(name);
    					break;
    				case RIGHT:
    					this.currentNode.rightTarget = new String(name);
    					break;
    				}
    			}
    		}
    	}
    
    }    
    /**
     * Targets hold class names for the matching fling direction; null means that direction does
     * nothing.
     */
    private class SwipeNode {
    	String name;
    	String rightTarget;
    	String leftTarget;
    	String upTarget;
    	String downTarget;
    }
    
    
    private enum SwipeDirection {LEFT,RIGHT,UP,DOWN};
    private final class SwipeFlingListener extends SimpleOnGestureListener {
        
    	/**
    	 * Kept as a fallback, because onFling may receive a null start event.
    	 */
    	protected MotionEvent lastDownEvent = null;    	
        
        @Override
        public boolean onDown(MotionEvent e) {  
        	this.lastDownEvent = e;
        	super.onDown(e);
            return true;
        }
        
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
        	
        	// Without either event there is no distance to measure, so the fling is declined.
        	if(e1 == null){
        		e1 = this.lastDownEvent;
        	}
        	if(e1 == null || e2 == null){
        		return false;
        	}
            try {
            	boolean handledByChild = false;
            	
                // Example: down at (50,400), up at (300,420) gives diffX 250 and diffY 20, so the
                // swipe is horizontal; with more than 100 pixels of distance and more than 100
                // pixels per second of velocity, the positive diffX calls navigateRight. Equal
                // deltas take the vertical branch, and since screen Y grows downward, a positive
                // diffY means a swipe down.
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                
                //Check which axis has the biggest delta.  Treat that as the primary axis
                if (Math.abs(diffX) > Math.abs(diffY)) {
                	// horizontal swipe
                    if (Math.abs(diffX) > 100 && Math.abs(velocityX) > 100) {
                        if (diffX > 0) {
                        	handledByChild = SwipeNavigator.this.navigateRight();                        		                            
                        } else {
                        	handledByChild = SwipeNavigator.this.navigateLeft();
                        }
                    }
                } else { // vertical swipe
                    if (Math.abs(diffY) > 100 && Math.abs(velocityY) > 100) {
                        if (diffY > 0) {
                        	handledByChild = SwipeNavigator.this.navigateDown();                            
                        } else {
                        	handledByChild = SwipeNavigator.this.navigateUp();
                        }
                    }
                }                
                // True only when a navigate method actually started an activity; short or slow
                // flings and missing targets return false.
                return handledByChild;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }
}
