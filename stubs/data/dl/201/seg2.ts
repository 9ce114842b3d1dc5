segment 2 of video 201
