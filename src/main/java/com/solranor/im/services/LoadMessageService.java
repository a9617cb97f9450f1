/*
 * Turns each incoming intent's "msg" JSON string into a Message and feeds it through a FIFO queue
 * that sends one message at a time with a MessageSender. onHandleIntent parses and calls enqueue,
 * which starts processNext only when no send is running; each send's completion callback hands a
 * loaded message to MessageHandler and calls processNext again, sharing the busy flag and queue
 * with enqueue.
 */
package com.solranor.im.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.solranor.im.ZugaIM;
import com.solranor.im.helper.MessageHandler;
import com.solranor.im.helper.MessageListener;
import com.solranor.im.helper.MessageSender;
import com.solranor.im.model.Message;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadMessageService extends IntentService
{
    private LinkedList<Message> pendingMessages;
    private boolean busy;
    
    public LoadMessageService(  )
    {
        super( LoadMessageService.class.getName() );
    }
    
    /**
     * Keys mc, mt, st and sv are required and throw JSONException if missing; ts defaults to the
     * current time, si to -1, and sy is left unset.
     */
    private static Message parseMessage( JSONObject object ) throws JSONException
    {
        Message msg = new Message();
        
        msg.setMessageContent( object.getString( "mc" ) );
        // The casts keep only the low 16 bits, so an mt of 70000 becomes 4464.
        msg.setMessageType( (short)object.getInt( "mt" ) );
        msg.setSessionType( (short)object.getInt( "st" ) );
        msg.setSessionValue( object.getLong( "sv" ) );
        
        if( object.has( "ts" ) )
            msg.setTimestamp( object.getLong( "ts" ) );
        else
            msg.setTimestamp( System.currentTimeMillis() );
        
        msg.setAction( 1 );
        
        if( object.has( "si" ) )
            msg.setSenderID( object.getLong( "si" ) );
        else
            msg.setSenderID( -1 );

        if( object.has( "sy" ) )
            msg.setStyle( (short)object.getInt( "sy" ) );
        
        return msg;
    }
    
    // Handles queued messages one at a time; each completion starts the next
    final void processNext(  )
    {
        // Set before sending so that an enqueue during the send only appends; cleared only once
        // the queue is found empty.
        busy = true;
        if( pendingMessages.size() > 0 )
        {
            MessageSender sender = new MessageSender( ZugaIM.getInstance()
                .getDatabase() );
            sender.setListener( new MessageListener()
            {

                @Override
                public void onMessageLoaded( Message msg )
                {
                    if( msg != null )
                        MessageHandler.handle( msg );
                    
                    // Runs even for a null result, so one failed load does not stall the queue.
                    processNext();
                }
            } );
            // pop takes from the head and add appends to the tail, so messages go out in arrival
            // order.
            sender.send( pendingMessages.pop() );
        }
        else
            busy = false;
    }
    
    public void enqueue( Message msg ) throws JSONException
    {
        if( pendingMessages == null )
            pendingMessages = new LinkedList<Message>();
        
        pendingMessages.add( msg );
        
        if( !busy )
        {
            processNext();
        }
    }

    @Override
    protected void onHandleIntent( Intent intent )
    {
        Bundle bundle = intent.getExtras();
        
        try
        {
            enqueue( parseMessage( new JSONObject( bundle.getString( "msg" ) ) ) );
        } catch( JSONException e )
        {
            e.printStackTrace();
        }
    }
}
